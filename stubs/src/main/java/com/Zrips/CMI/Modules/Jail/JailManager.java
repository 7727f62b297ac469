// Stand-in for CMI's jail manager (the CMI plugin is not available here): the jails by name,
// added and removed in code.
package com.Zrips.CMI.Modules.Jail;

import java.util.LinkedHashMap;
import java.util.Map;

public class JailManager {
    private final Map<String, CMIJail> jails = new LinkedHashMap<>();

    public void addJail(CMIJail jail) {
        jails.put(jail.getName(), jail);
    }

    public void removeJail(String name) {
        jails.remove(name);
    }

    public Map<String, CMIJail> getJails() {
        return jails;
    }
}

// Stand-in for CMI's portal manager (the CMI plugin is not available here): the portals by name,
// added and removed in code.
package com.Zrips.CMI.Modules.Portals;

import java.util.LinkedHashMap;
import java.util.Map;

public class PortalManager {
    private final Map<String, CMIPortal> portals = new LinkedHashMap<>();

    public void addPortal(CMIPortal portal) {
        portals.put(portal.getName(), portal);
    }

    public void removePortal(String name) {
        portals.remove(name);
    }

    public Map<String, CMIPortal> getPortals() {
        return portals;
    }

    public CMIPortal getByName(String name) {
        return portals.get(name);
    }
}

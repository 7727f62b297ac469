// Stand-in for CMI's hologram manager (the CMI plugin is not available here): the holograms by
// name, added and removed in code.
package com.Zrips.CMI.Modules.Holograms;

import java.util.LinkedHashMap;
import java.util.Map;

public class HologramManager {
    private final Map<String, CMIHologram> holograms = new LinkedHashMap<>();

    public void addHologram(CMIHologram hologram) {
        holograms.put(hologram.getName(), hologram);
    }

    public void removeHologram(String name) {
        holograms.remove(name);
    }

    public Map<String, CMIHologram> getHolograms() {
        return holograms;
    }
}

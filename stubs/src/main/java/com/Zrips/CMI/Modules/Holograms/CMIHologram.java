// Stand-in for a CMI hologram (the CMI plugin is not available here): a name, a location and its
// text lines.
package com.Zrips.CMI.Modules.Holograms;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class CMIHologram {
    private final String name;
    private final Location location;
    private final List<String> lines;

    public CMIHologram(String name, Location location, List<String> lines) {
        this.name = name;
        this.location = location;
        this.lines = new ArrayList<>(lines);
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    public List<String> getLines() {
        return lines;
    }
}

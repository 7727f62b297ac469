// Stand-in for a CMI portal (the CMI plugin is not available here): a name, the area it covers and
// the location it teleports to (may be null).
package com.Zrips.CMI.Modules.Portals;

import org.bukkit.Location;
import org.bukkit.World;

import com.Zrips.CMI.Containers.CuboidArea;

public class CMIPortal {
    private final String name;
    private final CuboidArea area;
    private final Location tpLoc;

    public CMIPortal(String name, CuboidArea area, Location tpLoc) {
        this.name = name;
        this.area = area;
        this.tpLoc = tpLoc;
    }

    public String getName() {
        return name;
    }

    public CuboidArea getArea() {
        return area;
    }

    public World getWorld() {
        return area.getWorld();
    }

    public Location getTpLoc() {
        return tpLoc;
    }
}

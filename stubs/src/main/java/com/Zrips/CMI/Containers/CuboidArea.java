// Stand-in for CMI's area type (the CMI plugin is not available here): a box between two corners
// of one world, kept as its low and high point.
package com.Zrips.CMI.Containers;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidArea {
    private final Location low;
    private final Location high;

    public CuboidArea(Location corner1, Location corner2) {
        World world = corner1.getWorld();
        low = new Location(world, Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()),
                Math.min(corner1.getZ(), corner2.getZ()));
        high = new Location(world, Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()),
                Math.max(corner1.getZ(), corner2.getZ()));
    }

    public Location getLowPoint() {
        return low;
    }

    public Location getHighPoint() {
        return high;
    }

    public World getWorld() {
        return low.getWorld();
    }
}

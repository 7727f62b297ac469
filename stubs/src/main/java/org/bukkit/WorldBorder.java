// Stand-in for the Bukkit server API (the host program is not available here): the vanilla world
// border, a square of the given edge length around its centre.
package org.bukkit;

public class WorldBorder {
    private Location center;
    private double size = 60000000;

    WorldBorder(Location center) {
        this.center = center;
    }

    public Location getCenter() {
        return center;
    }

    public void setCenter(double x, double z) {
        center = new Location(center.getWorld(), x, 0, z);
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}

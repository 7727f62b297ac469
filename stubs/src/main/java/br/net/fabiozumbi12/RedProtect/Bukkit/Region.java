// Stand-in for RedProtect's API (the RedProtect plugin is not available here): a region of one world
// between two block corners on x/z (both included), with its leaders and admins.
package br.net.fabiozumbi12.RedProtect.Bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Region {
    private final String name;
    private final World world;
    private final int minX;
    private final int maxX;
    private final int minZ;
    private final int maxZ;
    private final List<String> leaders = new ArrayList<>();
    private final List<String> admins = new ArrayList<>();

    /** A region spanning the block corners x1/z1 and x2/z2 (any order). */
    public Region(String name, World world, int x1, int z1, int x2, int z2) {
        this.name = name;
        this.world = world;
        this.minX = Math.min(x1, x2);
        this.maxX = Math.max(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxZ = Math.max(z1, z2);
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    public void addLeader(String player) {
        leaders.add(player);
    }

    public void addAdmin(String player) {
        admins.add(player);
    }

    /** The leaders' names, comma separated. */
    public String getLeadersDesc() {
        return String.join(", ", leaders);
    }

    /** The admins' names, comma separated. */
    public String getAdminDesc() {
        return String.join(", ", admins);
    }

    /** The number of blocks the region covers on x/z. */
    public int getArea() {
        return (maxX - minX + 1) * (maxZ - minZ + 1);
    }

    /** The four corners at height y: min/min, max/min, max/max, min/max (x/z). */
    public List<Location> get4Points(int y) {
        List<Location> points = new ArrayList<>();
        points.add(new Location(world, minX, y, minZ));
        points.add(new Location(world, maxX, y, minZ));
        points.add(new Location(world, maxX, y, maxZ));
        points.add(new Location(world, minX, y, maxZ));
        return points;
    }

    boolean contains(int x, int z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }
}

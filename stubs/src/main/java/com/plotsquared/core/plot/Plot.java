// Stand-in for PlotSquared's API (PlotSquared is not available here): a plot in a world, made of
// one or more block boxes (more when merged), with owners and trusted players.
package com.plotsquared.core.plot;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;

public class Plot {
    private final String worldName;
    private final Set<CuboidRegion> regions = new LinkedHashSet<>();
    private final Set<UUID> owners = new LinkedHashSet<>();
    private final HashSet<UUID> trusted = new LinkedHashSet<>();

    public Plot(String worldName, CuboidRegion region) {
        this.worldName = worldName;
        regions.add(region);
    }

    /** Merges another box into the plot. */
    public void addRegion(CuboidRegion region) {
        regions.add(region);
    }

    public void addOwner(UUID owner) {
        owners.add(owner);
    }

    public void addTrusted(UUID player) {
        trusted.add(player);
    }

    public String getWorldName() {
        return worldName;
    }

    public Set<CuboidRegion> getRegions() {
        return regions;
    }

    public Set<UUID> getOwners() {
        return owners;
    }

    public HashSet<UUID> getTrusted() {
        return trusted;
    }

    /** The number of blocks in the plot's boxes. */
    public double getVolume() {
        double volume = 0;
        for (CuboidRegion r : regions) {
            BlockVector3 a = r.getPos1();
            BlockVector3 b = r.getPos2();
            volume += (double) (Math.abs(a.getBlockX() - b.getBlockX()) + 1) * (Math.abs(a.getBlockY() - b.getBlockY()) + 1)
                    * (Math.abs(a.getBlockZ() - b.getBlockZ()) + 1);
        }
        return volume;
    }

    /**
     * The entities standing in the plot; index 0 is all of them. The stand-in server's only
     * entities are its online players.
     */
    public int[] countEntities() {
        int count = 0;
        for (Player p : Bukkit.getOnlinePlayers()) {
            Location l = p.getLocation();
            if (l == null || l.getWorld() == null || !l.getWorld().getName().equals(worldName)) continue;
            for (CuboidRegion r : regions) {
                if (inside(l.getBlockX(), r.getPos1().getBlockX(), r.getPos2().getBlockX())
                        && inside(l.getBlockY(), r.getPos1().getBlockY(), r.getPos2().getBlockY())
                        && inside(l.getBlockZ(), r.getPos1().getBlockZ(), r.getPos2().getBlockZ())) {
                    count++;
                    break;
                }
            }
        }
        return new int[] {count};
    }

    private static boolean inside(int v, int a, int b) {
        return v >= Math.min(a, b) && v <= Math.max(a, b);
    }
}

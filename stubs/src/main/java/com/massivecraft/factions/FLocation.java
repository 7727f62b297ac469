// Stand-in for FactionsUUID's API (the FactionsUUID plugin is not available here): a chunk of a
// world, the unit a faction claims.
package com.massivecraft.factions;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

public class FLocation {
    private final World world;
    private final int x;
    private final int z;

    /** The chunk at chunk coordinates x/z. */
    public FLocation(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /** The chunk that holds the location. */
    public FLocation(Location location) {
        this(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public World getWorld() {
        return world;
    }

    public Chunk getChunk() {
        return world.getChunkAt(x, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FLocation)) return false;
        FLocation other = (FLocation) o;
        return world.getName().equals(other.world.getName()) && x == other.x && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, z);
    }
}

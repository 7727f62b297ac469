// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): where a land lies, as
// its world and chunk coordinates.
package org.kingdoms.constants.land;

import org.bukkit.World;

public class ChunkLocation {
    private final World world;
    private final int x;
    private final int z;

    public ChunkLocation(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getBukkitWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}

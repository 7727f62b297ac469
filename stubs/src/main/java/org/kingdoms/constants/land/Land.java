// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): one chunk of land
// claimed by a kingdom.
package org.kingdoms.constants.land;

import org.bukkit.Chunk;

public class Land {
    private final ChunkLocation location;

    public Land(Chunk chunk) {
        this.location = new ChunkLocation(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    public ChunkLocation getLocation() {
        return location;
    }
}

// Stand-in for Towny's API (the Towny plugin is not available here): one claimed town block, at
// x/z in town-block units in the named world.
package com.palmergames.bukkit.towny.object;

public class TownBlock {
    private final String worldName;
    private final int x;
    private final int z;

    public TownBlock(String worldName, int x, int z) {
        this.worldName = worldName;
        this.x = x;
        this.z = z;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}

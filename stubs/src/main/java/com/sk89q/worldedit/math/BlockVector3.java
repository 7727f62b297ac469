// Stand-in for WorldEdit's API (WorldEdit is not available here): a block position.
package com.sk89q.worldedit.math;

/**
 * Unlike WorldEdit's BlockVector3, this stub defines no equals or hashCode, so two vectors with
 * the same coordinates are not equal.
 */
public class BlockVector3 {
    private final int x;
    private final int y;
    private final int z;

    private BlockVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockY() {
        return y;
    }

    public int getBlockZ() {
        return z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}

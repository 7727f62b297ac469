// Stand-in for the Bukkit server API (the host program is not available here): a world with its
// name and border.
package org.bukkit;

public class World {
    private final String name;
    private final WorldBorder border;

    public World(String name) {
        this.name = name;
        this.border = new WorldBorder(new Location(this, 0, 0, 0));
    }

    public String getName() {
        return name;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}

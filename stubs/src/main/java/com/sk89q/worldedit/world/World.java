// Stand-in for WorldEdit's API (WorldEdit is not available here): WorldEdit's view of a server
// world, known by its name.
package com.sk89q.worldedit.world;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

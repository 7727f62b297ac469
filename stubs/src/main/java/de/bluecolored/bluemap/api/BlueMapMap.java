// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): one rendered
// map of a world.
package de.bluecolored.bluemap.api;

public class BlueMapMap {
    private final String id;
    private final BlueMapWorld world;

    public BlueMapMap(String id, BlueMapWorld world) {
        this.id = id;
        this.world = world;
    }

    public String getId() {
        return id;
    }

    public BlueMapWorld getWorld() {
        return world;
    }
}

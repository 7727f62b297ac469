// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): a world as
// BlueMap knows it, by its save folder (DIM-1 for the nether, DIM1 for the end).
package de.bluecolored.bluemap.api;

import java.nio.file.Path;

public class BlueMapWorld {
    private final Path saveFolder;

    public BlueMapWorld(Path saveFolder) {
        this.saveFolder = saveFolder;
    }

    public Path getSaveFolder() {
        return saveFolder;
    }
}

// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): a marker on a
// map.
package de.bluecolored.bluemap.api.marker;

import com.flowpowered.math.vector.Vector3d;

import de.bluecolored.bluemap.api.BlueMapMap;

public abstract class Marker {
    private final String id;
    private final BlueMapMap map;
    private Vector3d position;
    private String label;

    protected Marker(String id, BlueMapMap map, Vector3d position) {
        this.id = id;
        this.map = map;
        this.position = position;
        this.label = id;
    }

    public String getId() {
        return id;
    }

    public BlueMapMap getMap() {
        return map;
    }

    public Vector3d getPosition() {
        return position;
    }

    public void setPosition(Vector3d position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): a point with an
// icon.
package de.bluecolored.bluemap.api.marker;

import com.flowpowered.math.vector.Vector2i;
import com.flowpowered.math.vector.Vector3d;

import de.bluecolored.bluemap.api.BlueMapMap;

public class POIMarker extends Marker {
    private String iconAddress;
    private Vector2i anchor = Vector2i.ZERO;

    POIMarker(String id, BlueMapMap map, Vector3d position) {
        super(id, map, position);
    }

    public String getIconAddress() {
        return iconAddress;
    }

    public Vector2i getAnchor() {
        return anchor;
    }

    public void setIcon(String iconAddress, int anchorX, int anchorY) {
        this.iconAddress = iconAddress;
        this.anchor = new Vector2i(anchorX, anchorY);
    }
}

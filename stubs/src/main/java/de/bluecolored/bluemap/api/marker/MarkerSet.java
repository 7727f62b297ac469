// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): a named group
// of markers; a marker made with an id that exists replaces it.
package de.bluecolored.bluemap.api.marker;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.flowpowered.math.vector.Vector3d;

import de.bluecolored.bluemap.api.BlueMapMap;

public class MarkerSet {
    private final String id;
    private String label;
    private final Map<String, Marker> markers = new LinkedHashMap<>();

    MarkerSet(String id) {
        this.id = id;
        this.label = id;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Collection<Marker> getMarkers() {
        return markers.values();
    }

    public Optional<Marker> getMarker(String id) {
        return Optional.ofNullable(markers.get(id));
    }

    public boolean removeMarker(String id) {
        return markers.remove(id) != null;
    }

    public POIMarker createPOIMarker(String id, BlueMapMap map, double x, double y, double z) {
        POIMarker marker = new POIMarker(id, map, new Vector3d(x, y, z));
        markers.put(id, marker);
        return marker;
    }

    public ShapeMarker createShapeMarker(String id, BlueMapMap map, Shape shape, float height) {
        ShapeMarker marker = new ShapeMarker(id, map, shape, height);
        markers.put(id, marker);
        return marker;
    }
}

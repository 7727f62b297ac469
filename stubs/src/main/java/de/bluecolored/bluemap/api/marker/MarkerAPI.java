// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): the marker
// sets of all maps; save() writes every set and marker to one JSON file.
package de.bluecolored.bluemap.api.marker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.flowpowered.math.vector.Vector2d;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Keeps marker sets in memory and writes them all to one pretty-printed JSON file on save. It is a
 * class built on that file, with no load, unlike BlueMap's API, where MarkerAPI is an interface
 * obtained from BlueMapAPI that can also load.
 */
public class MarkerAPI {
    private final Map<String, MarkerSet> sets = new LinkedHashMap<>();
    private final File file;

    public MarkerAPI(File file) {
        this.file = file;
    }

    public Collection<MarkerSet> getMarkerSets() {
        return sets.values();
    }

    public Optional<MarkerSet> getMarkerSet(String id) {
        return Optional.ofNullable(sets.get(id));
    }

    /** The set of that id, made when there is none. */
    public MarkerSet createMarkerSet(String id) {
        return sets.computeIfAbsent(id, MarkerSet::new);
    }

    public boolean removeMarkerSet(String id) {
        return sets.remove(id) != null;
    }

    public void save() throws IOException {
        JsonObject root = new JsonObject();
        for (MarkerSet set : sets.values()) {
            JsonObject js = new JsonObject();
            js.addProperty("label", set.getLabel());
            JsonObject markers = new JsonObject();
            for (Marker m : set.getMarkers()) markers.add(m.getId(), toJson(m));
            js.add("markers", markers);
            root.add(set.getId(), js);
        }
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
    }

    private static JsonObject toJson(Marker m) {
        JsonObject o = new JsonObject();
        o.addProperty("type", m instanceof POIMarker ? "poi" : "shape");
        o.addProperty("map", m.getMap() == null ? null : m.getMap().getId());
        o.addProperty("label", m.getLabel());
        JsonObject pos = new JsonObject();
        pos.addProperty("x", m.getPosition().getX());
        pos.addProperty("y", m.getPosition().getY());
        pos.addProperty("z", m.getPosition().getZ());
        o.add("position", pos);
        if (m instanceof POIMarker p) {
            o.addProperty("icon", p.getIconAddress());
            o.addProperty("anchorX", p.getAnchor().getX());
            o.addProperty("anchorY", p.getAnchor().getY());
        } else if (m instanceof ShapeMarker s) {
            JsonArray shape = new JsonArray();
            for (Vector2d v : s.getShape().getPoints()) {
                JsonArray point = new JsonArray();
                point.add(v.getX());
                point.add(v.getY());
                shape.add(point);
            }
            o.add("shape", shape);
            o.addProperty("height", s.getHeight());
            o.add("lineColor", toJson(s.getLineColor()));
            o.add("fillColor", toJson(s.getFillColor()));
        }
        return o;
    }

    private static JsonArray toJson(Color c) {
        JsonArray a = new JsonArray();
        a.add(c.getRed());
        a.add(c.getGreen());
        a.add(c.getBlue());
        a.add(c.getAlpha());
        return a;
    }
}

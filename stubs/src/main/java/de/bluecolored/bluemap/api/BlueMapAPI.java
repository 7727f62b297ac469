// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): the API of the
// running BlueMap, handed to listeners when BlueMap comes up and goes down.
package de.bluecolored.bluemap.api;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import de.bluecolored.bluemap.api.marker.MarkerAPI;

public class BlueMapAPI {
    private static final List<Consumer<BlueMapAPI>> enableListeners = new ArrayList<>();
    private static final List<Consumer<BlueMapAPI>> disableListeners = new ArrayList<>();
    private static BlueMapAPI instance;

    private final List<BlueMapMap> maps;
    private final MarkerAPI markerAPI;
    private final File webRoot;

    public BlueMapAPI(List<BlueMapMap> maps, MarkerAPI markerAPI, File webRoot) {
        this.maps = maps;
        this.markerAPI = markerAPI;
        this.webRoot = webRoot;
    }

    /** Runs the listener each time BlueMap comes up, and at once when it is up now. */
    public static void onEnable(Consumer<BlueMapAPI> listener) {
        enableListeners.add(listener);
        if (instance != null) listener.accept(instance);
    }

    public static void onDisable(Consumer<BlueMapAPI> listener) {
        disableListeners.add(listener);
    }

    /** BlueMap side: the API is up. */
    public static void registerInstance(BlueMapAPI api) {
        instance = api;
        new ArrayList<>(enableListeners).forEach(l -> l.accept(api));
    }

    /** BlueMap side: the API goes down. */
    public static void unregisterInstance() {
        BlueMapAPI api = instance;
        if (api == null) return;
        new ArrayList<>(disableListeners).forEach(l -> l.accept(api));
        instance = null;
    }

    /** BlueMap side: forgets every listener, as a fresh server start would. */
    public static void reset() {
        instance = null;
        enableListeners.clear();
        disableListeners.clear();
    }

    public MarkerAPI getMarkerAPI() throws IOException {
        return markerAPI;
    }

    public Collection<BlueMapMap> getMaps() {
        return maps;
    }

    public Optional<BlueMapMap> getMap(String id) {
        return maps.stream().filter(m -> m.getId().equals(id)).findFirst();
    }

    /** Writes the image as a PNG into the web folder and returns its path there. */
    public String createImage(BufferedImage image, String path) throws IOException {
        String webPath = "assets/" + path + ".png";
        File file = new File(webRoot, webPath);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return webPath;
    }
}

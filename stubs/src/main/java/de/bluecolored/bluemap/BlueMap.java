// Stand-in for the BlueMap plugin (a map renderer, not available here). It gives each world of the
// server one map (id = world name; the nether's save folder ends in DIM-1, the end's in DIM1), and
// the further maps given to it by addMap,
// brings the API up on the first tick after the server has enabled its plugins, and answers the
// console command "bluemap reload" by taking the API down and up again. Its marker file is
// plugins/BlueMap/markers.json; images go under plugins/BlueMap/web/.
package de.bluecolored.bluemap;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.BlueMapWorld;
import de.bluecolored.bluemap.api.marker.MarkerAPI;

public class BlueMap extends JavaPlugin {
    private MarkerAPI markers;
    private final Map<String, World> extraMaps = new LinkedHashMap<>();

    /** Takes the stand-in into the server under the name BlueMap. */
    public static BlueMap install(Server server) {
        BlueMapAPI.reset();
        return server.addPlugin(new BlueMap(), new PluginDescriptionFile("BlueMap", "stand-in", BlueMap.class.getName()),
                BlueMap.class.getClassLoader());
    }

    @Override
    public void onEnable() {
        markers = new MarkerAPI(new File(getDataFolder(), "markers.json"));
        getServer().getCommandMap().register("bluemap", new BukkitCommand("bluemap") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                    sender.sendMessage("BlueMap reloading...");
                    down();
                    up();
                    sender.sendMessage("BlueMap reloaded!");
                }
                return true;
            }
        });
        getServer().getScheduler().runTask(this, this::up);
    }

    @Override
    public void onDisable() {
        down();
    }

    public void up() {
        List<BlueMapMap> maps = new ArrayList<>();
        Map<String, World> all = new LinkedHashMap<>();
        for (World w : getServer().getWorlds()) all.put(w.getName(), w);
        all.putAll(extraMaps);
        for (Map.Entry<String, World> map : all.entrySet()) {
            String folder = map.getValue().getName();
            if (folder.endsWith("_nether")) folder = folder.replaceAll("_nether$", "/DIM-1");
            if (folder.endsWith("_the_end")) folder = folder.replaceAll("_the_end$", "/DIM1");
            maps.add(new BlueMapMap(map.getKey(), new BlueMapWorld(Path.of(folder))));
        }
        getLogger().info("BlueMap is up with " + maps.size() + " maps");
        BlueMapAPI.registerInstance(new BlueMapAPI(maps, markers, new File(getDataFolder(), "web")));
    }

    /** A further map of a world, as BlueMap configured with two maps for one world has, from the next up. */
    public void addMap(String id, World world) {
        extraMaps.put(id, world);
    }

    public void down() {
        BlueMapAPI.unregisterInstance();
    }

    public MarkerAPI getMarkers() {
        return markers;
    }
}

package com.raltador.BME;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import de.bluecolored.bluemap.BlueMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import stubs.services.MakerServices;

/**
 * The stand-in server in the test's working folder, with the worlds world, world_nether and
 * world_the_end, BlueMap, the maker's services and the plugin loaded from its plugin.yml.
 */
public class Harness implements AutoCloseable {
    public final Server server = new Server(new File("."));
    public final BlueMap bluemap;
    public final HttpServer services;
    public BMECore plugin;
    private final StringBuilder log = new StringBuilder();
    private final Handler logHandler = new Handler() {
        public void publish(LogRecord r) {
            log.append(r.getMessage()).append('\n');
            if (r.getThrown() != null) log.append(r.getThrown()).append('\n');
        }

        public void flush() {
        }

        public void close() {
        }
    };

    /** A fresh server folder. */
    public Harness() throws Exception {
        this(true);
    }

    /** wipe false starts again on the folder a former harness left, as a restarted server does. */
    public Harness(boolean wipe) throws Exception {
        if (wipe) {
            for (String dir : new String[] {"plugins", "services", "logs"}) delete(new File(dir));
        }
        Logger.getLogger("").addHandler(logHandler);
        services = MakerServices.start(0, "1.0", new File("services"));
        String port = String.valueOf(services.getAddress().getPort());
        security("ServicesAddress", "http://localhost:" + port);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", port);
        server.createWorld("world");
        server.createWorld("world_nether");
        server.createWorld("world_the_end");
        bluemap = BlueMap.install(server);
    }

    /** Takes in the stand-in of another plugin under its name. */
    public <T extends JavaPlugin> T install(T standIn, String name) {
        return server.addPlugin(standIn, new PluginDescriptionFile(name, "stand-in", standIn.getClass().getName()),
                standIn.getClass().getClassLoader());
    }

    /** Loads and enables the plugins as the host does; the licence service refuses this plugin. */
    public Harness start() throws Exception {
        plugin = (BMECore) server.loadPlugin(getClass().getClassLoader());
        server.enablePlugins();
        return this;
    }

    /** Begins behind the licence check: marks the plugin enabled as the host and brings BlueMap up. */
    public Harness behind() throws Exception {
        Field enabled = JavaPlugin.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(plugin, true);
        server.tick(1);
        return this;
    }

    /** Turns a module on in config.yml before BlueMap comes up. */
    public Harness module(String name) {
        plugin.getConfig().set("Modules." + name, true);
        return this;
    }

    public Player player(String name, boolean op) {
        Player p = server.createPlayer(name, new Location(server.getWorld("world"), 10.5, 64, -20.5));
        p.setOp(op);
        server.join(p);
        return p;
    }

    /** What was logged since this harness began, with the exceptions logged. */
    public String log() {
        return log.toString();
    }

    /** What the player was sent, without colour codes, one message a line. */
    public static String said(Player p) {
        return ChatColor.stripColor(String.join("\n", p.getMessages()));
    }

    public void security(String key, Object value) throws IOException {
        File f = new File("plugins/MCGSecurity/Settings.yml");
        YamlConfiguration settings = YamlConfiguration.loadConfiguration(f);
        settings.set(key, value);
        settings.save(f);
    }

    /** Sets a key of a module's yml in the data folder, read when BlueMap brings the modules up. */
    public Harness setting(String module, String key, Object value) throws IOException {
        File f = new File(plugin.getDataFolder(), "modules/" + module + ".yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
        yml.set(key, value);
        yml.save(f);
        return this;
    }

    public YamlConfiguration data(String path) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), path));
    }

    /** BlueMap's marker file: set id to {label, markers: marker id to marker}. */
    public JsonObject markers() throws IOException {
        return JsonParser.parseString(Files.readString(new File(bluemap.getDataFolder(), "markers.json").toPath())).getAsJsonObject();
    }

    /** The markers of one set in BlueMap's marker file. */
    public JsonObject set(String id) throws IOException {
        return markers().getAsJsonObject(id).getAsJsonObject("markers");
    }

    @Override
    public void close() {
        server.shutdown();
        services.stop(0);
        Logger.getLogger("").removeHandler(logHandler);
    }

    static void delete(File dir) throws IOException {
        if (!dir.exists()) return;
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }
}

// Stand-in for the Minecraft server (the host program is not available here). It holds worlds,
// players, plugins, commands and the tick-driven scheduler. Its main is the host: it makes the
// worlds world, world_nether and world_the_end, loads the plugin jars it is given beside the
// BlueMap stand-in, enables them, ticks 20 times a second and runs the console lines typed on
// standard input ("stop" ends it).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import de.bluecolored.bluemap.BlueMap;
import stubs.services.MakerServices;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();

    /** A server run from the given folder; it becomes the one Bukkit answers for. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "stand-in (MC: 1.18.2)";
    }

    public boolean getOnlineMode() {
        return false;
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Host side, as CraftServer's public method: Bukkit's Server interface lacks it (Paper's has it). */
    public CommandMap getCommandMap() {
        return commandMap;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** A player the server knows, offline until it joins; its id is the offline-mode one. */
    public Player createPlayer(String name, Location location) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(id, k -> new Player(name, id, location));
    }

    public void join(Player player) {
        player.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID id) {
        Player p = players.get(id);
        return p != null && p.isOnline() ? p : null;
    }

    /** The known player of that id, or one without a name. */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = players.get(id);
        if (p != null) return p;
        return new OfflinePlayer() {
            public String getName() {
                return null;
            }

            public UUID getUniqueId() {
                return id;
            }

            public boolean isOnline() {
                return false;
            }
        };
    }

    /** Runs a command line; an unknown command gets the host's answer. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** The player clicks a slot of the inventory they have open. */
    public InventoryClickEvent click(Player player, int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot);
        pluginManager.callEvent(event);
        return event;
    }

    /** Loads the plugin whose plugin.yml the class loader holds. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        return addPlugin(plugin, description, loader);
    }

    /** Takes in a plugin made in code (the stand-ins of other plugins). */
    public <T extends JavaPlugin> T addPlugin(T plugin, PluginDescriptionFile description, ClassLoader loader) {
        plugin.init(this, description, loader);
        plugin.getCommands().values().forEach(c -> commandMap.register(description.getName(), c));
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        return plugin;
    }

    public void enablePlugins() {
        for (Plugin p : pluginManager.getPlugins()) pluginManager.enablePlugin(p);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public void shutdown() {
        Plugin[] all = pluginManager.getPlugins();
        for (int i = all.length - 1; i >= 0; i--) pluginManager.disablePlugin(all[i]);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%1$tT %4$s]: [%3$s] %5$s%6$s%n");
        new File("logs").mkdirs();
        FileHandler latestLog = new FileHandler("logs/latest.log");
        latestLog.setFormatter(new SimpleFormatter());
        Logger.getLogger("").addHandler(latestLog);
        MakerServices.start(Integer.getInteger("services.port", 8642), System.getProperty("services.version", "1.0"), new File("services"));
        Server server = new Server(new File("."));
        server.createWorld("world");
        server.createWorld("world_nether");
        server.createWorld("world_the_end");
        BlueMap.install(server);
        for (String jar : args) {
            server.loadPlugin(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
        }
        server.enablePlugins();
        Bukkit.getLogger().info("Done! Type \"stop\" to end.");
        ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.currentTimeMillis();
            server.tick(1);
            for (String line; (line = lines.poll()) != null; ) {
                if (line.isBlank()) continue;
                if (line.trim().equalsIgnoreCase("stop")) {
                    server.shutdown();
                    Bukkit.getLogger().info("Stopped.");
                    System.exit(0);
                }
                server.dispatchCommand(server.getConsoleSender(), line);
            }
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }
}

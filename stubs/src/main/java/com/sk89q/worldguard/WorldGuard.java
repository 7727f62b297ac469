// Stand-in for WorldGuard's API (WorldGuard is not available here): the entry point to the plugin
// registered as "WorldGuard". getInstance() throws NoClassDefFoundError while that plugin is not
// enabled, as a server without WorldGuard does.
package com.sk89q.worldguard;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

public class WorldGuard {
    private final WorldGuardPlugin plugin;

    private WorldGuard(WorldGuardPlugin plugin) {
        this.plugin = plugin;
    }

    public static WorldGuard getInstance() {
        Plugin p = Bukkit.getPluginManager().getPlugin("WorldGuard");
        if (!(p instanceof WorldGuardPlugin) || !p.isEnabled()) {
            throw new NoClassDefFoundError("com/sk89q/worldguard/WorldGuard");
        }
        return new WorldGuard((WorldGuardPlugin) p);
    }

    public WorldGuardPlatform getPlatform() {
        return plugin;
    }
}

// Stand-in for the WorldBorder plugin's API (the plugin is not available here): static access to the
// borders of the plugin registered as "WorldBorder".
package com.wimbli.WorldBorder;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Config {
    /** The border of that world, or null when it has none or the plugin is not there. */
    public static BorderData Border(String world) {
        Plugin p = Bukkit.getPluginManager().getPlugin("WorldBorder");
        return p instanceof WorldBorder wb ? wb.getBorder(world) : null;
    }
}

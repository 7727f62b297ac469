// Stand-in for the GriefPrevention plugin (not available here): the plugin registered as
// "GriefPrevention". Its data store holds the claims; the static instance is this plugin while it
// is enabled and null otherwise.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {
    public static GriefPrevention instance;

    public DataStore dataStore = new DataStore();

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }
}

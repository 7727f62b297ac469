// Stand-in for the Bukkit server API (the host program is not available here): switches plugins
// on and off.
package org.bukkit.plugin;

public abstract class PluginLoader {
    public abstract void enablePlugin(Plugin plugin);

    public abstract void disablePlugin(Plugin plugin);
}

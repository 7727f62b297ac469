// Stand-in for the Bukkit server API (the host program is not available here).
package org.bukkit.event;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public final class HandlerList {
    private HandlerList() {
    }

    /** Drops every handler of the listener. */
    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregister(listener);
    }

    /** One entry for each handler the plugin registered. */
    public static ArrayList<RegisteredListener> getRegisteredListeners(Plugin plugin) {
        return Bukkit.getPluginManager().getRegisteredListeners(plugin);
    }
}

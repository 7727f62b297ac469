// Stand-in for the Bukkit server API (the host program is not available here): thrown when a
// disabled plugin asks for a task or registers a listener.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
    public IllegalPluginAccessException(String message) {
        super(message);
    }
}

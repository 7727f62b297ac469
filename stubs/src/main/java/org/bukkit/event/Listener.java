// Stand-in for the Bukkit server API (the host program is not available here).
package org.bukkit.event;

public interface Listener {
}

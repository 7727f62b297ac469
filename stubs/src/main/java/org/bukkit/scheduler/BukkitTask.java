// Stand-in for the Bukkit server API (the host program is not available here).
package org.bukkit.scheduler;

public interface BukkitTask {
}

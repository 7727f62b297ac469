// Stand-in for the Bukkit server API (the host program is not available here): handlers run from
// LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

// Stand-in for the Bukkit server API (the host program is not available here): a player known to
// the server, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /** The online player, or null. */
    default org.bukkit.entity.Player getPlayer() {
        return isOnline() ? Bukkit.getServer().getPlayer(getUniqueId()) : null;
    }
}

// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): the data of the
// Kingdoms plugin, its kingdoms and its players.
package org.kingdoms.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.kingdoms.Kingdoms;
import org.kingdoms.constants.player.KingdomPlayer;

public class DataHandler {
    private final KingdomManager kingdomManager = new KingdomManager();
    private final Map<UUID, KingdomPlayer> players = new HashMap<>();

    /** The data of the enabled Kingdoms plugin; without it the plugin's classes are missing. */
    public static DataHandler get() {
        if (!Bukkit.getPluginManager().isPluginEnabled("Kingdoms")) {
            throw new NoClassDefFoundError("org/kingdoms/data/DataHandler");
        }
        return ((Kingdoms) Bukkit.getPluginManager().getPlugin("Kingdoms")).getDataHandler();
    }

    public KingdomManager getKingdomManager() {
        return kingdomManager;
    }

    /** The player of that id, made on first use. */
    public KingdomPlayer getKingdomPlayer(UUID id) {
        return players.computeIfAbsent(id, KingdomPlayer::new);
    }
}

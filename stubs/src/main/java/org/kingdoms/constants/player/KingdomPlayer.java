// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): a player as the
// Kingdoms plugin knows it, with its kingdom and nation rank.
package org.kingdoms.constants.player;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.kingdoms.constants.kingdom.Kingdom;
import org.kingdoms.data.DataHandler;

public class KingdomPlayer {
    private final UUID id;
    private Kingdom kingdom;
    private Rank nationRank;

    /** Use getKingdomPlayer, which keeps one per player. */
    public KingdomPlayer(UUID id) {
        this.id = id;
    }

    public static KingdomPlayer getKingdomPlayer(OfflinePlayer player) {
        return DataHandler.get().getKingdomPlayer(player.getUniqueId());
    }

    public UUID getId() {
        return id;
    }

    public OfflinePlayer getOfflinePlayer() {
        return Bukkit.getOfflinePlayer(id);
    }

    /** Set when a kingdom takes the player in. */
    public void setKingdom(Kingdom kingdom) {
        this.kingdom = kingdom;
    }

    public boolean hasKingdom() {
        return kingdom != null;
    }

    public Kingdom getKingdom() {
        return kingdom;
    }

    public void setNationRank(Rank nationRank) {
        this.nationRank = nationRank;
    }

    public Rank getNationRank() {
        return nationRank;
    }
}

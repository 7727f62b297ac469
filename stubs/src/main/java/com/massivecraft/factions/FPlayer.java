// Stand-in for FactionsUUID's API (the FactionsUUID plugin is not available here): a faction member,
// with its title and kill/death counts.
package com.massivecraft.factions;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class FPlayer {
    private final OfflinePlayer player;
    private String title = "";
    private int kills;
    private int deaths;

    public FPlayer(OfflinePlayer player) {
        this.player = player;
    }

    public String getName() {
        return player.getName();
    }

    /** The online player, or null. */
    public Player getPlayer() {
        return player.getPlayer();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getKills() {
        return kills;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public int getDeaths() {
        return deaths;
    }

    public void setDeaths(int deaths) {
        this.deaths = deaths;
    }
}

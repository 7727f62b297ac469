// Stand-in for UltimateClaims' API (the UltimateClaims plugin is not available here): a player
// belonging to a claim.
package com.songoda.ultimateclaims.member;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class ClaimMember {
    private final OfflinePlayer player;

    public ClaimMember(OfflinePlayer player) {
        this.player = player;
    }

    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    public String getName() {
        return player.getName();
    }
}

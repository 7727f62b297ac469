// Stand-in for UltimateClaims' API (the UltimateClaims plugin is not available here): the claims
// of the server, given to it with addClaim.
package com.songoda.ultimateclaims.claim;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.entity.Player;

public class ClaimManager {
    private final List<Claim> claims = new ArrayList<>();

    public void addClaim(Claim claim) {
        claims.add(claim);
    }

    public void removeClaim(Claim claim) {
        claims.remove(claim);
    }

    /** The claims the player owns. */
    public List<Claim> getClaims(Player player) {
        List<Claim> owned = new ArrayList<>();
        for (Claim claim : claims) {
            if (claim.getOwner().getUniqueId().equals(player.getUniqueId())) owned.add(claim);
        }
        return owned;
    }

    /** Whether any claim holds this chunk. */
    public boolean hasClaim(Chunk chunk) {
        for (Claim claim : claims) {
            if (claim.containsChunk(chunk)) return true;
        }
        return false;
    }
}

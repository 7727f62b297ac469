// Stand-in for UltimateClaims' API (the UltimateClaims plugin is not available here): fired when a
// chunk is added to a claim.
package com.songoda.ultimateclaims.api.events;

import org.bukkit.Chunk;
import org.bukkit.event.Event;

import com.songoda.ultimateclaims.claim.Claim;

public class ClaimChunkClaimEvent extends Event {
    private final Claim claim;
    private final Chunk chunk;

    public ClaimChunkClaimEvent(Claim claim, Chunk chunk) {
        this.claim = claim;
        this.chunk = chunk;
    }

    public Claim getClaim() {
        return claim;
    }

    public Chunk getChunk() {
        return chunk;
    }
}

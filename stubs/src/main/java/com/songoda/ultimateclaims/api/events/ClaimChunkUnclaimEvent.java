// Stand-in for UltimateClaims' API (the UltimateClaims plugin is not available here): fired when a
// chunk is taken out of a claim.
package com.songoda.ultimateclaims.api.events;

import org.bukkit.Chunk;
import org.bukkit.event.Event;

import com.songoda.ultimateclaims.claim.Claim;

public class ClaimChunkUnclaimEvent extends Event {
    private final Claim claim;
    private final Chunk chunk;

    public ClaimChunkUnclaimEvent(Claim claim, Chunk chunk) {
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

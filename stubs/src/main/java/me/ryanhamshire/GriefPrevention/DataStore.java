// Stand-in for GriefPrevention's API (the GriefPrevention plugin is not available here): the claims,
// as given with addClaim, and the data of each player.
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DataStore {
    private final List<Claim> claims = new ArrayList<>();
    private final Map<UUID, PlayerData> players = new HashMap<>();

    public void addClaim(Claim claim) {
        claims.add(claim);
    }

    public void removeClaim(Claim claim) {
        claims.remove(claim);
    }

    public Collection<Claim> getClaims() {
        return Collections.unmodifiableCollection(new ArrayList<>(claims));
    }

    /** The player's data, made empty on first use. */
    public PlayerData getPlayerData(UUID playerID) {
        return players.computeIfAbsent(playerID, id -> new PlayerData(this, id));
    }
}

// Stand-in for GriefPrevention's API (the GriefPrevention plugin is not available here): a player's
// claim blocks, last PvP opponent and (from the data store) claims.
package me.ryanhamshire.GriefPrevention;

import java.util.UUID;
import java.util.Vector;

public class PlayerData {
    private final DataStore dataStore;
    private final UUID playerID;
    private int accruedClaimBlocks;
    public String lastPvpPlayer = "";

    PlayerData(DataStore dataStore, UUID playerID) {
        this.dataStore = dataStore;
        this.playerID = playerID;
    }

    /** The claims of the data store this player owns. */
    public Vector<Claim> getClaims() {
        Vector<Claim> result = new Vector<>();
        for (Claim c : dataStore.getClaims()) {
            if (playerID.equals(c.getOwnerID())) result.add(c);
        }
        return result;
    }

    public int getAccruedClaimBlocks() {
        return accruedClaimBlocks;
    }

    public void setAccruedClaimBlocks(int accruedClaimBlocks) {
        this.accruedClaimBlocks = accruedClaimBlocks;
    }
}

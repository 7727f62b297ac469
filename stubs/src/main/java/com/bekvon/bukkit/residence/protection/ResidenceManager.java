// Stand-in for the Residence plugin's residence list (the plugin is not available here): the
// top-level residences by name, added in code.
package com.bekvon.bukkit.residence.protection;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResidenceManager {
    private final Map<String, ClaimedResidence> residences = new LinkedHashMap<>();

    public void addResidence(ClaimedResidence residence) {
        residences.put(residence.getName(), residence);
    }

    public Map<String, ClaimedResidence> getResidences() {
        return residences;
    }

    /** The number of residences and subzones the named player owns. */
    public int getOwnedZoneCount(String player) {
        int count = 0;
        for (ClaimedResidence r : residences.values()) {
            count += r.countOwnedBy(player);
        }
        return count;
    }
}

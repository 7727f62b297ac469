// Stand-in for the Residence plugin's rent manager (the plugin is not available here): residences
// offered for rent (cost, days) and the player renting each. A rented residence is no longer
// counted as for rent.
package com.bekvon.bukkit.residence.economy.rent;

import java.util.HashMap;
import java.util.Map;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public class RentManager {
    private final Map<ClaimedResidence, int[]> rentable = new HashMap<>();
    private final Map<ClaimedResidence, String> rented = new HashMap<>();

    public void setForRent(ClaimedResidence res, int cost, int days) {
        rentable.put(res, new int[] {cost, days});
    }

    /** Rents an offered, not yet rented residence to the player; false otherwise. */
    public boolean rent(ClaimedResidence res, String player) {
        if (!rentable.containsKey(res) || rented.containsKey(res)) return false;
        rented.put(res, player);
        return true;
    }

    public boolean isForRent(ClaimedResidence res) {
        return rentable.containsKey(res) && !rented.containsKey(res);
    }

    public boolean isRented(ClaimedResidence res) {
        return rented.containsKey(res);
    }

    public String getRentingPlayer(ClaimedResidence res) {
        return rented.get(res);
    }

    /** The rent cost, or 0 when the residence is not offered for rent. */
    public int getCostOfRent(ClaimedResidence res) {
        int[] offer = rentable.get(res);
        return offer == null ? 0 : offer[0];
    }

    /** The rent period in days, or 0 when the residence is not offered for rent. */
    public int getRentDays(ClaimedResidence res) {
        int[] offer = rentable.get(res);
        return offer == null ? 0 : offer[1];
    }
}

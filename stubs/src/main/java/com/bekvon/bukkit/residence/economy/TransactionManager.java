// Stand-in for the Residence plugin's sale manager (the plugin is not available here): the
// residences put up for sale and their prices.
package com.bekvon.bukkit.residence.economy;

import java.util.HashMap;
import java.util.Map;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public class TransactionManager {
    private final Map<ClaimedResidence, Integer> forSale = new HashMap<>();

    public void putForSale(ClaimedResidence res, int amount) {
        forSale.put(res, amount);
    }

    public boolean isForSale(ClaimedResidence res) {
        return forSale.containsKey(res);
    }

    /** The asking price, or 0 when the residence is not for sale. */
    public int getSaleAmount(ClaimedResidence res) {
        return forSale.getOrDefault(res, 0);
    }
}

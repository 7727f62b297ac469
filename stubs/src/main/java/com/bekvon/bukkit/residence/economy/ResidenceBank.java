// Stand-in for the Residence plugin's residence bank (the plugin is not available here): the
// money stored in one residence.
package com.bekvon.bukkit.residence.economy;

import java.util.Locale;

public class ResidenceBank {
    private double storedMoney;

    public void deposit(double amount) {
        storedMoney += amount;
    }

    /** The stored money with two decimals, e.g. "1250.50". */
    public String getStoredMoneyFormated() {
        return String.format(Locale.ROOT, "%.2f", storedMoney);
    }
}

// Stand-in for the Residence plugin (not available here): the plugin registered as "Residence",
// holding its residence, rent and sale managers for tests and examples to fill.
package com.bekvon.bukkit.residence;

import org.bukkit.plugin.java.JavaPlugin;

import com.bekvon.bukkit.residence.economy.TransactionManager;
import com.bekvon.bukkit.residence.economy.rent.RentManager;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

public class Residence extends JavaPlugin {
    private final ResidenceManager residenceManager = new ResidenceManager();
    private final RentManager rentManager = new RentManager();
    private final TransactionManager transactionManager = new TransactionManager();

    public ResidenceManager getResidenceManager() {
        return residenceManager;
    }

    public RentManager getRentManager() {
        return rentManager;
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }
}

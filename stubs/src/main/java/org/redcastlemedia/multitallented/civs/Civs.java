// Stand-in for the Civs plugin (not available here): its main class, registered as "Civs", holding
// the town manager and item manager that the static accessors hand out while it is enabled.
package org.redcastlemedia.multitallented.civs;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.redcastlemedia.multitallented.civs.items.ItemManager;
import org.redcastlemedia.multitallented.civs.towns.TownManager;

public class Civs extends JavaPlugin {
    private final TownManager townManager = new TownManager();
    private final ItemManager itemManager = new ItemManager();

    public TownManager getTownManager() {
        return townManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    /** The enabled plugin; without it the class reads as missing, as on a server without Civs. */
    public static Civs enabled(String missingClass) {
        Plugin p = Bukkit.getPluginManager().getPlugin("Civs");
        if (p instanceof Civs civs && civs.isEnabled()) return civs;
        throw new NoClassDefFoundError(missingClass);
    }
}

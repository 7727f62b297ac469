// Stand-in for FactionsUUID's API (the FactionsUUID plugin is not available here): all factions, as
// given with addFaction.
package com.massivecraft.factions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Factions {
    private final List<Faction> factions = new ArrayList<>();

    /** The factions of the enabled "Factions" plugin, or null when it is not enabled. */
    public static Factions getInstance() {
        Plugin p = Bukkit.getPluginManager().getPlugin("Factions");
        if (p instanceof FactionsPlugin && p.isEnabled()) {
            return ((FactionsPlugin) p).getFactions();
        }
        return null;
    }

    public void addFaction(Faction faction) {
        factions.add(faction);
    }

    public List<Faction> getAllFactions() {
        return new ArrayList<>(factions);
    }
}

// Stand-in for FactionsUUID's API (the FactionsUUID plugin is not available here): the claim board,
// which faction owns which chunk.
package com.massivecraft.factions;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Board {
    private final Map<FLocation, Faction> claims = new LinkedHashMap<>();

    /** The board of the enabled "Factions" plugin, or null when it is not enabled. */
    public static Board getInstance() {
        Plugin p = Bukkit.getPluginManager().getPlugin("Factions");
        if (p instanceof FactionsPlugin && p.isEnabled()) {
            return ((FactionsPlugin) p).getBoard();
        }
        return null;
    }

    /** The faction claims the chunk (replacing any earlier owner). */
    public void setFactionAt(Faction faction, FLocation location) {
        claims.put(location, faction);
    }

    /** The chunk is no longer claimed. */
    public void removeAt(FLocation location) {
        claims.remove(location);
    }

    public Set<FLocation> getAllClaims(Faction faction) {
        Set<FLocation> result = new LinkedHashSet<>();
        for (Map.Entry<FLocation, Faction> e : claims.entrySet()) {
            if (e.getValue() == faction) result.add(e.getKey());
        }
        return result;
    }
}

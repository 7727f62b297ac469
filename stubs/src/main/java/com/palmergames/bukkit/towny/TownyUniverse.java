// Stand-in for Towny's API (the Towny plugin is not available here): the towns, nations and
// residents of the enabled Towny stand-in.
package com.palmergames.bukkit.towny;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import com.palmergames.bukkit.towny.object.Nation;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;

public class TownyUniverse {
    private final Map<String, Town> towns = new LinkedHashMap<>();
    private final Map<String, Nation> nations = new LinkedHashMap<>();
    private final Map<UUID, Resident> residents = new LinkedHashMap<>();

    TownyUniverse() {
    }

    /** The universe of the enabled plugin named "Towny", or null when there is none. */
    public static TownyUniverse getInstance() {
        Plugin p = Bukkit.getPluginManager().getPlugin("Towny");
        if (p instanceof Towny towny && towny.isEnabled()) return towny.getUniverse();
        return null;
    }

    public void addResident(Resident resident) {
        residents.put(resident.getUUID(), resident);
    }

    /** The registered resident of that player id, or null. */
    public Resident getResident(UUID id) {
        return residents.get(id);
    }

    public void addTown(Town town) {
        towns.put(town.getName(), town);
    }

    public void removeTown(Town town) {
        towns.remove(town.getName());
    }

    /** The town of that name, or null. */
    public Town getTown(String name) {
        return towns.get(name);
    }

    public Collection<Town> getTowns() {
        return towns.values();
    }

    public void addNation(Nation nation) {
        nations.put(nation.getName(), nation);
    }

    public void removeNation(Nation nation) {
        nations.remove(nation.getName());
    }

    public Collection<Nation> getNations() {
        return nations.values();
    }
}

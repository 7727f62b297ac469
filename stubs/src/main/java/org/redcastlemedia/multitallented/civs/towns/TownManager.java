// Stand-in for the Civs plugin's API (the plugin is not available here): the towns, by name.
package org.redcastlemedia.multitallented.civs.towns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.redcastlemedia.multitallented.civs.Civs;

public class TownManager {
    private final Map<String, Town> towns = new LinkedHashMap<>();

    /** The enabled Civs plugin's town manager; throws NoClassDefFoundError when Civs is not enabled. */
    public static TownManager getInstance() {
        return Civs.enabled("org/redcastlemedia/multitallented/civs/towns/TownManager").getTownManager();
    }

    public void addTown(Town town) {
        towns.put(town.getName(), town);
    }

    public void removeTown(String name) {
        towns.remove(name);
    }

    public Collection<Town> getTowns() {
        return new ArrayList<>(towns.values());
    }
}

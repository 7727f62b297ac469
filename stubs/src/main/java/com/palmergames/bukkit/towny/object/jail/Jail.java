// Stand-in for Towny's API (the Towny plugin is not available here): a town jail with its cells.
package com.palmergames.bukkit.towny.object.jail;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class Jail {
    private final List<Location> cells = new ArrayList<>();

    public void addJailCell(Location location) {
        cells.add(location);
    }

    public List<Location> getJailCellLocations() {
        return cells;
    }
}

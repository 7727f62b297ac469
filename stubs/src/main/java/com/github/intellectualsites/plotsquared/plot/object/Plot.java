// Stand-in for PlotSquared 4's API (PlotSquared is not available here): PlotSquared 4's view of a
// plot held by the PlotSquared plugin stand-in; it answers from that plot.
package com.github.intellectualsites.plotsquared.plot.object;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.sk89q.worldedit.regions.CuboidRegion;

public class Plot {
    private final com.plotsquared.core.plot.Plot plot;

    public Plot(com.plotsquared.core.plot.Plot plot) {
        this.plot = plot;
    }

    public String getWorldName() {
        return plot.getWorldName();
    }

    public Set<CuboidRegion> getRegions() {
        return plot.getRegions();
    }

    public Set<UUID> getOwners() {
        return plot.getOwners();
    }

    public HashSet<UUID> getTrusted() {
        return plot.getTrusted();
    }

    public double getVolume() {
        return plot.getVolume();
    }

    public int[] countEntities() {
        return plot.countEntities();
    }
}

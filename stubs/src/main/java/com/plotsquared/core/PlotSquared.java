// Stand-in for the PlotSquared plugin (not available here): register it as "PlotSquared"; it
// holds the plots that the PlotAPI of versions 4, 5 and 6 hand out.
package com.plotsquared.core;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import com.plotsquared.core.plot.Plot;

public class PlotSquared extends JavaPlugin {
    private final Set<Plot> plots = new LinkedHashSet<>();

    /** The enabled PlotSquared plugin of the server, or null when there is none. */
    public static PlotSquared enabled() {
        if (Bukkit.getPluginManager().getPlugin("PlotSquared") instanceof PlotSquared ps && ps.isEnabled()) {
            return ps;
        }
        return null;
    }

    public void addPlot(Plot plot) {
        plots.add(plot);
    }

    public void removePlot(Plot plot) {
        plots.remove(plot);
    }

    public Set<Plot> getPlots() {
        return plots;
    }
}

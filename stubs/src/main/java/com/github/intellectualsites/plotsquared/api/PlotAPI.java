// Stand-in for PlotSquared 4's API (PlotSquared is not available here): the plots of the
// PlotSquared plugin stand-in, each seen through PlotSquared 4's Plot. Made while that plugin is
// not enabled, it throws NoClassDefFoundError, as a server without PlotSquared does.
package com.github.intellectualsites.plotsquared.api;

import java.util.LinkedHashSet;
import java.util.Set;

import com.github.intellectualsites.plotsquared.plot.object.Plot;
import com.plotsquared.core.PlotSquared;

public class PlotAPI {
    private final PlotSquared plotSquared;

    public PlotAPI() {
        plotSquared = PlotSquared.enabled();
        if (plotSquared == null) throw new NoClassDefFoundError("com/github/intellectualsites/plotsquared/api/PlotAPI");
    }

    public Set<Plot> getAllPlots() {
        Set<Plot> all = new LinkedHashSet<>();
        for (com.plotsquared.core.plot.Plot p : plotSquared.getPlots()) all.add(new Plot(p));
        return all;
    }
}

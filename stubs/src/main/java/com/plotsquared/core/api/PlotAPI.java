// Stand-in for PlotSquared 5's API (PlotSquared is not available here): the plots of the
// PlotSquared plugin stand-in. Made while that plugin is not enabled, it throws
// NoClassDefFoundError, as a server without PlotSquared does.
package com.plotsquared.core.api;

import java.util.LinkedHashSet;
import java.util.Set;

import com.plotsquared.core.PlotSquared;
import com.plotsquared.core.plot.Plot;

public class PlotAPI {
    private final PlotSquared plotSquared;

    public PlotAPI() {
        plotSquared = PlotSquared.enabled();
        if (plotSquared == null) throw new NoClassDefFoundError("com/plotsquared/core/api/PlotAPI");
    }

    public Set<Plot> getAllPlots() {
        return new LinkedHashSet<>(plotSquared.getPlots());
    }
}

// Stand-in for the Civs plugin's API (the plugin is not available here): a kind of town, with the
// radius it may build in.
package org.redcastlemedia.multitallented.civs.towns;

import org.redcastlemedia.multitallented.civs.items.CivItem;

public class TownType extends CivItem {
    private final double buildRadius;

    public TownType(String name, double buildRadius) {
        super(name);
        this.buildRadius = buildRadius;
    }

    public double getBuildRadius() {
        return buildRadius;
    }
}

// Stand-in for the WorldBorder plugin's API (the plugin is not available here): a border's centre
// and radius in blocks.
package com.wimbli.WorldBorder;

public class BorderData {
    private final double x;
    private final double z;
    private final int radius;

    public BorderData(double x, double z, int radius) {
        this.x = x;
        this.z = z;
        this.radius = radius;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "radius " + radius + " at X: " + x + " Z: " + z;
    }
}

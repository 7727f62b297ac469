// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): a polygon of
// x/z points.
package de.bluecolored.bluemap.api.marker;

import com.flowpowered.math.vector.Vector2d;

public class Shape {
    private final Vector2d[] points;

    public Shape(Vector2d... points) {
        if (points.length < 3) throw new IllegalArgumentException("A shape needs at least 3 points");
        this.points = points.clone();
    }

    public Vector2d[] getPoints() {
        return points.clone();
    }

    public Vector2d getMin() {
        Vector2d min = points[0];
        for (Vector2d p : points) min = min.min(p);
        return min;
    }

    /** The rectangle with these two opposite corners. */
    public static Shape createRect(double x1, double z1, double x2, double z2) {
        return new Shape(new Vector2d(x1, z1), new Vector2d(x2, z1), new Vector2d(x2, z2), new Vector2d(x1, z2));
    }

    /** A circle drawn as that many points. */
    public static Shape createCircle(double centerX, double centerZ, double radius, int points) {
        Vector2d[] ring = new Vector2d[points];
        for (int i = 0; i < points; i++) {
            double a = 2 * Math.PI * i / points;
            ring[i] = new Vector2d(centerX + Math.cos(a) * radius, centerZ + Math.sin(a) * radius);
        }
        return new Shape(ring);
    }
}

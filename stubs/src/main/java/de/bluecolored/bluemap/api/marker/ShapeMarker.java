// Stand-in for BlueMap's API (BlueMap is a map renderer and is not available here): a flat shape
// at a height, with line and fill colours.
package de.bluecolored.bluemap.api.marker;

import java.awt.Color;

import com.flowpowered.math.vector.Vector3d;

import de.bluecolored.bluemap.api.BlueMapMap;

public class ShapeMarker extends Marker {
    private final Shape shape;
    private final float height;
    private Color lineColor = new Color(255, 0, 0, 200);
    private Color fillColor = new Color(200, 0, 0, 75);

    ShapeMarker(String id, BlueMapMap map, Shape shape, float height) {
        super(id, map, new Vector3d(shape.getMin().getX(), height, shape.getMin().getY()));
        this.shape = shape;
        this.height = height;
    }

    public Shape getShape() {
        return shape;
    }

    public float getHeight() {
        return height;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setLineColor(Color color) {
        lineColor = color;
    }

    public void setFillColor(Color color) {
        fillColor = color;
    }

    public void setColors(Color lineColor, Color fillColor) {
        this.lineColor = lineColor;
        this.fillColor = fillColor;
    }
}

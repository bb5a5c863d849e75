/*
 * Value holder for one stroke: the brush settings are fixed at construction, while points and
 * bounds grow as the stroke is drawn.
 */
package app.drawing;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One brush stroke in image pixels: the (x, y) pairs while it is drawn, frozen into pointArray
 * when it is committed; bounds grows to hold every point. erase true paints colour back (alpha),
 * false paints gray.
 */
public final class BrushPath {
    public final float strokeWidth;
    public final float softness;
    public final boolean erase;
    /**
     * Stored flat, x then y, so pair i sits at indices 2i and 2i + 1; DragStrokeCoroutine reads
     * size 2 as the first point.
     */
    public final ArrayList<Float> points = new ArrayList<>();
    /**
     * Starts null.
     */
    public float[] pointArray;
    public final RectF bounds = new RectF();

    public BrushPath(float strokeWidth, float softness, boolean erase) {
        this.strokeWidth = strokeWidth;
        this.softness = softness;
        this.erase = erase;
    }
}

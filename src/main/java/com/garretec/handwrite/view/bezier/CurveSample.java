package com.garretec.handwrite.view.bezier;

/**
 * One point on a Bézier curve with the stroke width to draw there.
 */
public class CurveSample {

    public float x;
    public float y;
    public float width;

    public CurveSample set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
        return this;
    }
}

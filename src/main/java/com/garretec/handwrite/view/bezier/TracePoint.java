package com.garretec.handwrite.view.bezier;

/**
 * A touch point of the pen trace, with the time it was taken (for the stroke speed).
 */
public class TracePoint {

    public float x;
    public float y;
    public long timestamp;

    public TracePoint(float x, float y) {
        set(x, y);
    }

    public TracePoint set(float x, float y) {
        this.x = x;
        this.y = y;
        this.timestamp = System.currentTimeMillis();
        return this;
    }

    public float distanceTo(TracePoint other) {
        float dx = other.x - x;
        float dy = other.y - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Speed in pixels per millisecond from {@code start} to this point. */
    public float velocityFrom(TracePoint start) {
        long dt = timestamp - start.timestamp;
        if (dt <= 0) {
            dt = 1;
        }
        return distanceTo(start) / dt;
    }
}

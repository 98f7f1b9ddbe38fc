package com.garretec.handwrite.view.bezier;

/**
 * Cubic Bézier segment between two trace points, with a stroke width that follows the pen speed:
 * fast strokes are thin, slow ones thick, kept between the min and max width.
 */
public class BezierCurve {

    /** Weight of the new speed against the previous one (smooths the width changes). */
    private static final float VELOCITY_FILTER_WEIGHT = 0.9f;
    /** Pen speed (pixels per millisecond) at and above which the line has its minimum width. */
    private static final float MAX_VELOCITY = 3f;
    private static final int LENGTH_STEPS = 10;

    public TracePoint startPoint;
    public TracePoint control1;
    public TracePoint control2;
    public TracePoint endPoint;

    private float minWidth = 8;
    private float maxWidth = 16;

    private float startWidth;
    private float endWidth;

    private float lastVelocity;
    private float lastWidth = -1;
    private TracePoint lastEndPoint;

    private final CurveSample sample = new CurveSample();

    public void setWidthRange(int minWidth, int maxWidth) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    public BezierCurve set(TracePoint startPoint, TracePoint control1, TracePoint control2, TracePoint endPoint) {
        if (startPoint != lastEndPoint) {
            // a new stroke starts: no speed carried over
            lastVelocity = 0;
            lastWidth = -1;
        }

        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;

        float velocity = endPoint.velocityFrom(startPoint);
        velocity = VELOCITY_FILTER_WEIGHT * velocity + (1 - VELOCITY_FILTER_WEIGHT) * lastVelocity;

        float width = strokeWidth(velocity);
        startWidth = lastWidth < 0 ? width : lastWidth;
        endWidth = width;

        lastVelocity = velocity;
        lastWidth = width;
        lastEndPoint = endPoint;
        return this;
    }

    private float strokeWidth(float velocity) {
        float ratio = Math.min(velocity / MAX_VELOCITY, 1f);
        return maxWidth - (maxWidth - minWidth) * ratio;
    }

    /** Approximate length of the curve (sum of straight pieces). */
    public float length() {
        float length = 0;
        float px = startPoint.x;
        float py = startPoint.y;
        for (int i = 1; i <= LENGTH_STEPS; i++) {
            float t = (float) i / LENGTH_STEPS;
            float cx = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            float cy = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
            float dx = cx - px;
            float dy = cy - py;
            length += (float) Math.sqrt(dx * dx + dy * dy);
            px = cx;
            py = cy;
        }
        return length;
    }

    /**
     * The point at {@code t} (0..1) on the curve and its width. The returned sample is reused by the next call.
     */
    public CurveSample pointAt(float t) {
        return sample.set(
                point(t, startPoint.x, control1.x, control2.x, endPoint.x),
                point(t, startPoint.y, control1.y, control2.y, endPoint.y),
                startWidth + (endWidth - startWidth) * t);
    }

    private static float point(float t, float start, float c1, float c2, float end) {
        float u = 1 - t;
        return start * u * u * u
                + 3 * c1 * u * u * t
                + 3 * c2 * u * t * t
                + end * t * t * t;
    }
}

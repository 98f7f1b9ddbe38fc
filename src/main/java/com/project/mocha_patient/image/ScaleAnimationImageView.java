/*
 * An ImageView that draws its drawable through its own matrix and supports pinch zoom, double-tap
 * zoom and panning. Touches go to a scale detector and, when no pinch is in progress, to a gesture
 * detector for double tap and scroll. Both write the shared fields scale, translateX and
 * translateY and then call applyMatrix. A change of size or drawable recomputes the fit, min and
 * max scales and then clamps or aligns the offsets. The animator runs inside onDraw, moving those
 * fields toward their targets on each frame until its duration has passed.
 */
package com.project.mocha_patient.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public final class ScaleAnimationImageView extends ImageView {

    /**
     * Reused on every update; it is rebuilt from scale and the two translations each time rather
     * than changed step by step.
     */
    private final Matrix matrix = new Matrix();
    private final ZoomAnimator animator = new ZoomAnimator();

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private Alignment alignX = Alignment.CENTER;
    /**
     * Starts equal to alignX, which is CENTER.
     */
    private Alignment alignY = alignX;

    /**
     * fitScale shows the whole image; minScale is at most 1 and maxScale is at least 6, so both
     * 1:1 and fit are always reachable.
     */
    private float fitScale, minScale, maxScale;
    /**
     * A scale of 0 means not yet set, so computeScales replaces it with fitScale.
     */
    private float scale, translateX, translateY;

    private int imageWidth;
    private int imageHeight;

    public ScaleAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //settings of the scale type (this transform must be matrix type, and must not be changed)
        super.setScaleType(ScaleType.MATRIX);

        //listener of double tap and pan gesture
        gestureDetector = new GestureDetector(context, new GestureListener());
        //listener of pinch to scale
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private static float clamp(float v, float min, float max) {
        return v <= min ? min : (v >= max ? max : v);
    }

    /**
     * Maps START, CENTER and END to the fractions 0, .5 and 1 of the free space.
     */
    private static float computeTranslation(float tr, float scale, int imageSize, int viewSize, Alignment alignment) {
        switch (alignment) {
            case START:
                return computeOffset(tr, scale, imageSize, viewSize, 0f);
            case CENTER:
                return computeOffset(tr, scale, imageSize, viewSize, .5f);
            case END:
                return computeOffset(tr, scale, imageSize, viewSize, 1f);
            default:
                throw new IllegalArgumentException();
        }
    }

    private static float computeOffset(float tr, float scale, int imageSize, int viewSize, float alignment) {
        // free space left in the view by the scaled image; when negative the image overflows and may be panned
        final float insetSize = viewSize - imageSize * scale;
        // Example: view 1000, image 400 at scale 2 leaves an inset of 200, so CENTER gives an
        // offset of 100. An image of 800 at scale 2 leaves -600, so tr is clamped to [-600, 0] and
        // the image edges never come inside the view edges.
        if (insetSize >= 0) {
            return alignment * insetSize;
        } else {
            return clamp(tr, insetSize, 0);
        }
    }

    private void updateTranslation() {
        translateX = computeTranslation(translateX, scale, imageWidth, getWidth(), alignX);
        translateY = computeTranslation(translateY, scale, imageHeight, getHeight(), alignY);
    }

    private void computeScales() {
        // Example: view 1080x1920 and image 540x480 give min(2, 4) = 2, so fitScale is 2, maxScale
        // is 6 and minScale is 1.
        if (imageWidth > 0 && imageHeight > 0)
            fitScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        else
            fitScale = 1;
        maxScale = Math.max(fitScale, 6);
        minScale = Math.min(fitScale, 1);
        scale = scale <= 0 ? fitScale : clamp(scale, minScale, maxScale);
    }

    private void applyMatrix() {
        // Scale comes first and translation second, so the offsets are in view pixels.
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fields are stepped before drawing, so each frame shows the interpolated values;
        // update also invalidates to request the next frame.
        animator.update();
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeScales();
        updateTranslation();
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped during a pinch so
        // that two-finger movement does not also scroll.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * user is expected to not change this transform
     */
    @Override
    public void setScaleType(ScaleType scaleType) {

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Drawables without an intrinsic size report -1; computeScales treats such a size as a fit
        // scale of 1.
        this.imageWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        this.imageHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;

        // the matrix is still null while the super constructor runs
        if (matrix != null) {
            computeScales();
            updateTranslation();
            applyMatrix();
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        private float lastFocusX;
        private float lastFocusY;

        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactor = detector.getScaleFactor();

            // damp the gesture beyond the scale limits
            if (scale >= maxScale) {
                // Example: at scale 6 with maxScale 6, a factor of 1.1 becomes 1 + .3 * .1 = 1.03.
                // At scale 8 it becomes 1.0225, so resistance grows the further the scale goes
                // past the limit.
                scaleFactor = 1 + .3f * (scaleFactor - 1) * maxScale / scale;
            } else if (scale <= minScale) {
                scaleFactor = 1 + .3f * (scaleFactor - 1) * scale / minScale;
            }

            // The scale may pass its limits here; onScaleEnd animates it back.
            scale *= scaleFactor;

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            // Scaling the offset about the old focus keeps the image point under the fingers
            // fixed, and adding the new focus pans with the fingers as they move.
            translateX = (translateX - lastFocusX) * scaleFactor + focusX;
            translateY = (translateY - lastFocusY) * scaleFactor + focusY;
            applyMatrix();
            lastFocusX = focusX;
            lastFocusY = focusY;
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
            // Runs even when the scale is already within limits, so offsets left out of range by
            // the pinch are also animated back into alignment.
            animator.zoomTo(clamp(scale, minScale, maxScale), lastFocusX, lastFocusY);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Goes to 1:1 from exactly fitScale and to fit from any other scale. The exact compare
            // works because an animation ends by assigning targetScale exactly.
            animator.zoomTo(scale == fitScale ? 1f : fitScale, event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // distanceX is the old position minus the new one, so it is subtracted to follow the
            // finger.
            translateX = computeTranslation(translateX - distanceX, scale, imageWidth, getWidth(), alignX);
            translateY = computeTranslation(translateY - distanceY, scale, imageHeight, getHeight(), alignY);
            applyMatrix();

            return true;
        }
    }

    public enum Alignment {START, CENTER, END}

    private class ZoomAnimator {

        /**
         * Milliseconds.
         */
        private long duration = 150;

        private boolean running;
        private long startTime;
        private float startScale, startX, startY, targetScale, targetX, targetY, deltaScale, deltaX, deltaY;

        void update() {
            if (!running) return;

            long timeDiff = System.currentTimeMillis() - startTime;
            if (timeDiff >= duration) {
                // The last frame snaps to the targets so that rounding errors do not remain.
                running = false;
                scale = targetScale;
                translateX = targetX;
                translateY = targetY;
            } else {
                // Linear progress p in [0, 1).
                float p = (float) timeDiff / duration;
                scale = startScale + deltaScale * p;
                translateX = startX + deltaX * p;
                translateY = startY + deltaY * p;
            }

            applyMatrix();
            invalidate();
        }

        void startAnimation(float targetScale, float targetX, float targetY) {
            // A request made while an animation runs is dropped rather than retargeted.
            if (running) return;

            if ((targetScale == scale) && (targetX == translateX) && (targetY == translateY)) {
                return;
            }

            this.startScale = ScaleAnimationImageView.this.scale;
            this.startX = translateX;
            this.startY = translateY;

            this.targetScale = targetScale;
            this.targetX = targetX;
            this.targetY = targetY;

            this.deltaScale = targetScale - ScaleAnimationImageView.this.scale;
            this.deltaX = targetX - translateX;
            this.deltaY = targetY - translateY;

            startTime = System.currentTimeMillis();
            running = true;
            invalidate();
        }

        void zoomTo(float scale, float x, float y) {
            // Keeps the point (x, y) fixed on screen. Example: tr 0, x 100, scale 1 to 2 gives
            // ratio 1 and tr -100, and image point 100 maps to 100 * 2 - 100 = 100. The result is
            // then clamped or aligned.
            float ratio = scale / ScaleAnimationImageView.this.scale - 1;
            startAnimation(scale,
                    computeTranslation(translateX + (translateX - x) * ratio, scale, imageWidth, getWidth(), alignX),
                    computeTranslation(translateY + (translateY - y) * ratio, scale, imageHeight, getHeight(), alignY)
            );
        }
    }
}

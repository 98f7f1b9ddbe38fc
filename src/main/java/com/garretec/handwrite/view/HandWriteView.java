/*
 * Draws a freehand signature by smoothing touch points into cubic Bézier segments and stamping
 * them onto an off-screen ARGB bitmap, which onDraw copies to the screen. onTouchEvent feeds each
 * point to addPoint. addPoint keeps a window of recent points and, whenever it holds four, draws
 * the curve between the middle two with per-sample widths from BezierCurve, then drops the oldest.
 * TracePoint objects are reused through a stack pool. saveToFile writes the bitmap as PNG,
 * optionally cropped to the drawn area and optionally encoded with a .sign suffix.
 */
package com.garretec.handwrite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretec.handwrite.R;
import com.garretec.handwrite.glide.SignFileOutputStream;
import com.garretec.handwrite.view.bezier.BezierCurve;
import com.garretec.handwrite.view.bezier.CurveSample;
import com.garretec.handwrite.view.bezier.TracePoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class HandWriteView extends View {

    /**
     * Holds at most four points; each draw removes the oldest, leaving three for the next move.
     */
    List<TracePoint> points = new ArrayList<>();
    /**
     * Spare points for obtainPoint; recyclePoint pushes used ones back.
     */
    Stack<TracePoint> pointPool = new Stack<>();
    /**
     * Reused for every segment; its control points come from the pool and return to it after
     * drawing.
     */
    BezierCurve curve = new BezierCurve();

    /**
     * Set on ACTION_UP and reset by clear; reported by isFinished.
     */
    private boolean finished = false;
    /**
     * cropToContent treats any pixel that differs from this value as drawn content.
     */
    private int backgroundColor = Color.TRANSPARENT;

    private Paint paint;

    /**
     * Created lazily by ensureBitmap at the view's current size.
     */
    private Bitmap bitmap;
    private Canvas canvas;

    public HandWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int minPaintWidth;
        int maxPaintWidth;
        int paintColor;

        // Width range and colour come from XML attributes, defaulting to 16 px, 8 px and black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HandWriteView);

        maxPaintWidth = typedArray.getDimensionPixelSize(
                R.styleable.HandWriteView_paintMaxWidth,
                16
        );
        minPaintWidth = typedArray.getDimensionPixelSize(
                R.styleable.HandWriteView_paintMinWidth,
                8
        );
        paintColor = typedArray.getColor(
                R.styleable.HandWriteView_paintColor, Color.BLACK
        );
        curve.setWidthRange(minPaintWidth, maxPaintWidth);

        paint = new Paint();
        paint.setColor(paintColor);
        // Every drawn sample overrides this width, and addPoint restores it afterwards.
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND); // 圆滑
        paint.setStrokeJoin(Paint.Join.ROUND); // 圆滑
    }

    private void addPoint(final TracePoint point) {
        points.add(point);

        // With four points p0..p3, only the segment from p1 to p2 is drawn; p0 and p3 only shape
        // its direction at each end.
        if (points.size() > 3) {

            ensureBitmap();

            TracePoint p0 = points.get(0);
            TracePoint p1 = points.get(1);
            TracePoint p2 = points.get(2);
            TracePoint p3 = points.get(3);

            // Calculate the control points.
            final float c1x = p1.x + (p2.x - p0.x) / 4.0f;
            final float c1y = p1.y + (p2.y - p0.y) / 4.0f;
            final float c2x = p2.x - (p3.x - p1.x) / 4.0f;
            final float c2y = p2.y - (p3.y - p1.y) / 4.0f;

            // Each control point moves along the chord between its neighbours by a quarter: with
            // p0=(0,0), p1=(4,0), p2=(8,4), p3=(12,4), c1=(4+8/4, 0+4/4)=(6,1) and c2=(8-8/4,
            // 4-4/4)=(6,3).
            curve.set(p1,
                    obtainPoint(c1x, c1y),
                    obtainPoint(c2x, c2y),
                    p2);

            // Draw the curve
            float orignWidth = paint.getStrokeWidth();
            // One sample per whole pixel of length: a length of 12.7 gives 12 samples at t = 0,
            // 1/12 … 11/12. The end point is drawn as the next segment's t = 0, and a segment
            // shorter than 1 draws nothing.
            float l = (float) Math.floor(curve.length());

            for (int x = 0; x < l; ++x) {
                CurveSample sample = curve.pointAt(x / l);

                paint.setStrokeWidth(sample.width);
                canvas.drawPoint(sample.x, sample.y, paint);
            }

            paint.setStrokeWidth(orignWidth);

            // Recycle the partly used points
            recyclePoint(points.remove(0));
            // The control points came from obtainPoint and are not in the window, so they go back
            // to the pool here; p1 and p2 stay for the next segment.
            recyclePoint(curve.control1);
            recyclePoint(curve.control2);

        } else if (points.size() == 1) {
            // Add first point after ACTION_DOWN
            // Must create a new point here
            points.add(obtainPoint(point.x, point.y));
        }
    }

    /**
     * Finds the bounds of the non-background pixels. It scans rows from the top and the bottom,
     * then columns from the left and the right within those rows. It widens the box by padding,
     * clamps it to the bitmap and returns that sub-bitmap.
     */
    private Bitmap cropToContent(final Bitmap b, int padding) {
        int pixel;
        int rowStart = 0,
                colStart = 0,
                rowEnd = b.getHeight() - 1,
                colEnd = b.getWidth();

        // Each labelled loop stops at the first row or column that holds a non-background pixel.
        top:
        for (int y = 0; y < b.getHeight(); y++) {
            int[] line = new int[b.getWidth()];
            b.getPixels(line, 0, b.getWidth(), 0, y, b.getWidth(), 1);
            for (int x = 0; x < line.length; x++) {
                pixel = line[x];
                if (pixel != backgroundColor) {
                    rowStart = y;
                    break top;
                }
            }
        }

        bottom:
        for (int y = b.getHeight() - 1; y >= 0; y--) {
            int[] line = new int[b.getWidth()];
            b.getPixels(line, 0, b.getWidth(), 0, y, b.getWidth(), 1);
            for (int x = 0; x < line.length; x++) {
                pixel = line[x];
                if (pixel != backgroundColor) {
                    rowEnd = y;
                    break bottom;
                }
            }
        }

        // Column scans read only rows rowStart..rowEnd, one pixel per row, so the buffer is as
        // tall as that band.
        int[] columnPixels = new int[rowEnd - rowStart + 1];

        left:
        for (int x = 0; x < b.getWidth(); x++) {
            b.getPixels(columnPixels, 0, 1, x, rowStart, 1, rowEnd - rowStart + 1);
            for (int y = 0; y < columnPixels.length; y++) {
                pixel = columnPixels[y];
                if (pixel != backgroundColor) {
                    colStart = x;
                    break left;
                }
            }
        }

        right:
        for (int x = b.getWidth() - 1; x > 0; x--) {
            b.getPixels(columnPixels, 0, 1, x, rowStart, 1, rowEnd - rowStart + 1);
            for (int y = 0; y < columnPixels.length; y++) {
                pixel = columnPixels[y];
                if (pixel != backgroundColor) {
                    colEnd = x;
                    break right;
                }
            }
        }

        // Negative padding counts as zero, so padding never shrinks the box.
        if (padding < 0) { padding = 0; }

        colStart -= padding;
        rowStart -= padding;
        colEnd += padding;
        rowEnd += padding;

        // Clamping keeps the box inside the bitmap; with padding 10 and content starting at column
        // 4, colStart becomes -6 and then 0.
        if (colStart <= 0) { colStart = 0; }
        if (colEnd > b.getWidth() - 1) { colEnd = b.getWidth() - 1; }
        if (rowStart <= 0) { rowStart = 0; }
        if (rowEnd > b.getHeight() - 1) { rowEnd = b.getHeight() - 1; }

        // Width and height add 1 because colEnd and rowEnd are inclusive.
        return Bitmap.createBitmap(b, colStart, rowStart, colEnd - colStart + 1, rowEnd - rowStart + 1);
    }

    private void ensureBitmap() {
        // Creates the bitmap and its canvas only when none exists, using the view's size at that
        // moment.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    /**
     * Reuses a pooled point and resets its coordinates when one is available; otherwise it
     * allocates a new one.
     */
    private TracePoint obtainPoint(float x, float y) {
        if (pointPool.empty()) {
            return new TracePoint(x, y);
        } else {
            TracePoint point = pointPool.pop();
            point.set(x, y);
            return point;
        }
    }

    private void recyclePoint(TracePoint b) {
        pointPool.push(b);
    }

    /**
     * Recycles the old bitmap, replaces it with a blank one of the current size, redraws and
     * clears the finished flag.
     */
    public void clear() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        ensureBitmap();
        invalidate();
        this.finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Compresses the bitmap, cropped if asked, to PNG in memory, then deletes any existing file
     * and writes the bytes. With sign set, the path gains .sign and the bytes pass through
     * SignFileOutputStream, which first writes the magic bytes and table.
     */
    public void saveToFile(String path, boolean crop, int padding, boolean sign) throws IOException {
        ensureBitmap();
        Bitmap ret = bitmap;
        if (crop) {
            ret = cropToContent(ret, padding);
        }
        if(sign) {
            path += ".sign";
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless and ignores the quality argument.
        ret.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] output = baos.toByteArray();

        if(output != null) {
            File outfile = new File(path);
            if (outfile.exists())
                outfile.delete();

            OutputStream o;
            if (sign) {
                o = new SignFileOutputStream(outfile);
            } else {
                o = new FileOutputStream(outfile);
            }
            o.write(output);
            o.close();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the first segment or clear creates the bitmap.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0F, 0F, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // ACTION_DOWN falls through into the ACTION_UP branch, so both add the touch point. DOWN
        // first empties the window to start a new stroke, while UP marks the signature finished.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Stops parent views from intercepting the rest of the stroke; UP releases this
                // again.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Save new trace point
                // fall through
            case MotionEvent.ACTION_UP:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    points.clear();
                } else {
                    this.finished = true;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                // On DOWN this point becomes the only entry, so addPoint duplicates it to seed the
                // window; on UP it supplies the look-ahead for the final segment.
                addPoint(obtainPoint(x, y));
                break;

            case MotionEvent.ACTION_MOVE:
                addPoint(obtainPoint(x, y));
                break;

            default:
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /**
     * Affects only segments drawn after the call; existing pixels keep their colour.
     */
    public void setPaintColor(int mPenColor) {
        paint.setColor(mPenColor);
    }
}

// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.charts.BarLineChartBase (not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleData;
import com.github.mikephil.charting.data.BarLineScatterCandleRadarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * Base of the charts with x and y axes: the axes, zoom/drag flags, the grid background, and a
 * plain drawing of axes, labels and values. A tap highlights the nearest value.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleData<? extends BarLineScatterCandleRadarDataSet<? extends Entry>>>
        extends Chart<T> {

    protected int mMaxVisibleCount = 100;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDrawGridBackground = true;
    protected Paint mGridBackgroundPaint;
    protected Paint mAxisPaint;

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected XAxis mXAxis;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mXAxis = new XAxis();
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(Color.GRAY);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mXAxis.setValues(mData.getXVals());
        }
        super.notifyDataSetChanged();
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** The drawn range {min, max} of an axis, from the data sets that depend on it. */
    public float[] getAxisRange(YAxis.AxisDependency dependency) {
        YAxis axis = getAxis(dependency);
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                if (set.getAxisDependency() == dependency && set.getEntryCount() > 0) {
                    min = Math.min(min, set.getYMin());
                    max = Math.max(max, set.getYMax());
                }
            }
        }
        if (min > max) {
            min = mData == null ? 0f : mData.getYMin();
            max = mData == null ? 0f : mData.getYMax();
        }
        if (axis.isStartAtZeroEnabled()) {
            if (min > 0f) {
                min = 0f;
            }
            if (max < 0f) {
                max = 0f;
            }
        }
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        float top = range / 100f * axis.getSpaceTop();
        float bottom = range / 100f * axis.getSpaceBottom();
        if (axis.isStartAtZeroEnabled() && min == 0f) {
            bottom = 0f;
        }
        min -= bottom;
        max += top;
        if (!Float.isNaN(axis.getAxisMinValue())) {
            min = axis.getAxisMinValue();
        }
        if (!Float.isNaN(axis.getAxisMaxValue())) {
            max = axis.getAxisMaxValue();
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    protected float slotWidth() {
        int count = mData == null ? 1 : Math.max(1, Math.max(mData.getXValCount(), maxXIndex() + 1));
        return mContentRect.width() / count;
    }

    private int maxXIndex() {
        int max = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getXIndex());
            }
        }
        return max;
    }

    /** Pixel x of the centre of an x index. */
    protected float xPixel(int xIndex) {
        return mContentRect.left + (xIndex + 0.5f) * slotWidth();
    }

    /** Pixel y of a value on the given axis. */
    protected float yPixel(float value, YAxis.AxisDependency dependency) {
        float[] range = getAxisRange(dependency);
        float f = (value - range[0]) / (range[1] - range[0]);
        return mContentRect.bottom - f * mContentRect.height();
    }

    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        float label = dp(Math.max(mXAxis.getTextSize(), mAxisLeft.getTextSize())) * 1.5f;
        mContentRect.left += mAxisLeft.isEnabled() ? label * 2 : 0f;
        mContentRect.right -= mAxisRight.isEnabled() ? label * 2 : 0f;
        mContentRect.bottom -= label;
        if (mContentRect.right < mContentRect.left) {
            mContentRect.right = mContentRect.left;
        }
        if (mContentRect.bottom < mContentRect.top) {
            mContentRect.bottom = mContentRect.top;
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (mDrawGridBackground) {
            canvas.drawRect(mContentRect, mGridBackgroundPaint);
        }
        drawAxes(canvas);
        drawDataSets(canvas);
        drawHighlights(canvas);
        if (mData.getYValCount() <= mMaxVisibleCount) {
            drawValues(canvas);
        }
    }

    /** Draws the data sets (lines or bars). */
    protected abstract void drawDataSets(Canvas canvas);

    /** Pixel y of the top of the drawn value (where its value text goes). */
    protected float valueTop(Entry e, YAxis.AxisDependency dependency) {
        return yPixel(e.getVal(), dependency);
    }

    protected void drawAxes(Canvas canvas) {
        mAxisPaint.setStrokeWidth(dp(1f));
        // x axis line and labels
        if (mXAxis.isEnabled()) {
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(mContentRect.left, mContentRect.bottom, mContentRect.right, mContentRect.bottom, mAxisPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
                mTextPaint.setColor(mXAxis.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                List<String> values = mXAxis.getValues();
                float charWidth = Math.max(1f, mTextPaint.measureText("M"));
                float longest = 1f;
                for (String v : values) {
                    if (v != null) {
                        longest = Math.max(longest, mTextPaint.measureText(v));
                    }
                }
                int step = Math.max(1, (int) Math.ceil((longest + mXAxis.getSpaceBetweenLabels() * charWidth) / slotWidth()));
                for (int i = 0; i < values.size(); i += step) {
                    if (values.get(i) != null) {
                        canvas.drawText(values.get(i), xPixel(i), mContentRect.bottom + mTextPaint.getTextSize() * 1.2f, mTextPaint);
                    }
                    if (mXAxis.isDrawGridLinesEnabled()) {
                        canvas.drawLine(xPixel(i), mContentRect.top, xPixel(i), mContentRect.bottom, mAxisPaint);
                    }
                }
            }
        }
        drawYAxis(canvas, mAxisLeft, mContentRect.left, Paint.Align.RIGHT, -dp(4f));
        drawYAxis(canvas, mAxisRight, mContentRect.right, Paint.Align.LEFT, dp(4f));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float textOffset) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mAxisPaint);
        }
        float[] range = getAxisRange(axis.getAxisDependency());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // The labels split the range into equal steps from its min to its max. The library
            // instead rounds the label interval to a tidy number, so its labels need not fall on
            // the ends of the range.
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = yPixel(value, axis.getAxisDependency());
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mAxisPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), x + textOffset, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
    }

    protected void drawValues(Canvas canvas) {
        List<? extends BarLineScatterCandleRadarDataSet<? extends Entry>> sets = mData.getDataSets();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (BarLineScatterCandleRadarDataSet<? extends Entry> set : sets) {
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            for (Entry e : set.getYVals()) {
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getVal()),
                        xPixel(e.getXIndex()), valueTop(e, set.getAxisDependency()) - dp(4f), mTextPaint);
            }
        }
    }

    protected void drawHighlights(Canvas canvas) {
        if (!mHighLightEnabled || !valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            BarLineScatterCandleRadarDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) {
                continue;
            }
            mAxisPaint.setColor(set.getHighLightColor());
            float x = xPixel(h.getXIndex());
            canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mAxisPaint);
            mAxisPaint.setColor(Color.GRAY);
        }
    }

    /** The value nearest to a touch point, or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mContentRect.width() <= 0) {
            return null;
        }
        int xIndex = (int) Math.floor((x - mContentRect.left) / slotWidth());
        if (xIndex < 0 || xIndex >= Math.max(1, mData.getXValCount())) {
            return null;
        }
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarLineScatterCandleRadarDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            Entry e = set.getEntryForXIndex(xIndex);
            if (e == null || !set.isVisible()) {
                continue;
            }
            float d = Math.abs(yPixel(e.getVal(), set.getAxisDependency()) - y);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mTouchEnabled) {
            return false;
        }
        // Only a finger lift is handled here, to set or clear a highlight. The drag, scale and
        // pinch-zoom flags are stored but never read, whereas the library's touch listener uses
        // them to pan and zoom the chart.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mHighLightEnabled) {
                Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                if (h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
                    highlightTouch(null);
                } else {
                    highlightTouch(h);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

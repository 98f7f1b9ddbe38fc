// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.charts.PieChart (not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart: one slice per entry of its data set, labelled with the x values; values shown as
 * percentages when percent values are on. The legend lists the slices.
 */
public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mDrawHole = true;
    private boolean mUsePercentValues = false;
    private boolean mDrawXLabels = true;
    private float mHoleRadiusPercent = 50f;
    private String mCenterText = null;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void calculateLegend() {
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        PieDataSet set = mData.getDataSet();
        if (set != null) {
            List<Entry> entries = set.getYVals();
            for (int j = 0; j < entries.size(); j++) {
                int x = entries.get(j).getXIndex();
                labels.add(x >= 0 && x < mData.getXValCount() ? mData.getXVals().get(x) : null);
                colors.add(set.getColor(j));
            }
        }
        mLegend.setComputedLabels(labels);
        mLegend.setComputedColors(colors);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawXLabels = enabled;
    }

    public boolean isDrawSliceTextEnabled() {
        return mDrawXLabels;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    public String getCenterText() {
        return mCenterText;
    }

    /** Sweep angle of each slice, in entry order. */
    public float[] getDrawAngles() {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null) {
            return new float[0];
        }
        List<Entry> entries = set.getYVals();
        float[] angles = new float[entries.size()];
        float sum = set.getYValueSum();
        for (int j = 0; j < entries.size(); j++) {
            angles[j] = sum == 0f ? 0f : Math.abs(entries.get(j).getVal()) / sum * 360f;
        }
        return angles;
    }

    private RectF circleBox() {
        float size = Math.min(mContentRect.width(), mContentRect.height());
        float cx = mContentRect.centerX();
        float cy = mContentRect.centerY();
        return new RectF(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        RectF box = circleBox();
        float radius = box.width() / 2f;
        float[] angles = getDrawAngles();
        List<Entry> entries = set.getYVals();
        float sum = set.getYValueSum();
        float angle = mRotationAngle;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // A highlighted slice is drawn the same as any other in this stub. The library pushes
        // highlighted slices out from the centre.
        for (int j = 0; j < entries.size(); j++) {
            float sweep = angles[j];
            float space = Math.min(set.getSliceSpace(), sweep / 2f);
            mRenderPaint.setColor(set.getColor(j));
            canvas.drawArc(box, angle + space / 2f, sweep - space, true, mRenderPaint);

            double mid = Math.toRadians(angle + sweep / 2f);
            float tx = box.centerX() + (float) Math.cos(mid) * radius * 0.7f;
            float ty = box.centerY() + (float) Math.sin(mid) * radius * 0.7f;
            Entry e = entries.get(j);
            float value = mUsePercentValues && sum != 0f ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(set.getValueFormatter().getFormattedValue(value), tx, ty, mTextPaint);
            }
            if (mDrawXLabels && e.getXIndex() >= 0 && e.getXIndex() < mData.getXValCount()) {
                String label = mData.getXVals().get(e.getXIndex());
                if (label != null) {
                    canvas.drawText(label, tx, ty + mTextPaint.getTextSize() * 1.2f, mTextPaint);
                }
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mRenderPaint.setColor(Color.WHITE);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * mHoleRadiusPercent / 100f, mRenderPaint);
        }
        if (mCenterText != null) {
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mCenterText, box.centerX(), box.centerY(), mTextPaint);
        }
    }

    /** The index of the slice at an angle (degrees, as drawn), or -1. */
    public int getIndexForAngle(float angle) {
        float a = (angle - mRotationAngle) % 360f;
        if (a < 0f) {
            a += 360f;
        }
        float[] angles = getDrawAngles();
        float start = 0f;
        for (int j = 0; j < angles.length; j++) {
            if (a >= start && a < start + angles[j]) {
                return j;
            }
            start += angles[j];
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mTouchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mHighLightEnabled) {
                RectF box = circleBox();
                float dx = event.getX() - box.centerX();
                float dy = event.getY() - box.centerY();
                Highlight h = null;
                if (Math.sqrt(dx * dx + dy * dy) <= box.width() / 2f) {
                    float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    int index = getIndexForAngle(angle);
                    if (index >= 0) {
                        h = new Highlight(mData.getDataSet().getYVals().get(index).getXIndex(), 0);
                    }
                }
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

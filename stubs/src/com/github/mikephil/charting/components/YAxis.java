// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.components.YAxis (not served by the registry).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * A y axis (left or right): label count and position, top space, start at zero, fixed min/max and
 * the label formatter.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    protected ValueFormatter mValueFormatter;
    private int mLabelCount = 6;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;
    protected boolean mStartAtZero = true;
    protected float mCustomAxisMax = Float.NaN;
    protected float mCustomAxisMin = Float.NaN;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        this.mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** Number of labels, kept between 2 and 25. */
    public void setLabelCount(int yCount) {
        if (yCount > 25) {
            yCount = 25;
        }
        if (yCount < 2) {
            yCount = 2;
        }
        mLabelCount = yCount;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    /** Space above the highest value, in percent of the whole range. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public float getAxisMaxValue() {
        return mCustomAxisMax;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public float getAxisMinValue() {
        return mCustomAxisMin;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** The label text for a value: through the formatter if one is set. */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value);
        }
        return String.valueOf(value);
    }
}

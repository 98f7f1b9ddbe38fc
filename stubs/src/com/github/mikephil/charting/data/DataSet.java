// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.DataSet (not served by the registry).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries drawn in one style: colours, value formatter, value text, axis.
 */
public abstract class DataSet<T extends Entry> {

    protected List<Integer> mColors = null;
    protected List<T> mYVals = null;
    protected float mYMax = 0f;
    protected float mYMin = 0f;
    private float mYValueSum = 0f;
    private String mLabel = "DataSet";
    private boolean mVisible = true;
    protected boolean mDrawValues = true;
    private int mValueColor = Color.BLACK;
    private float mValueTextSize = 17f;
    protected transient ValueFormatter mValueFormatter;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> yVals, String label) {
        this.mLabel = label;
        this.mYVals = yVals;
        if (mYVals == null) {
            mYVals = new ArrayList<T>();
        }
        mColors = new ArrayList<Integer>();
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
        calcYValueSum();
    }

    protected void calcMinMax() {
        if (mYVals.size() == 0) {
            return;
        }
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T e : mYVals) {
            if (e != null) {
                if (e.getVal() < mYMin) {
                    mYMin = e.getVal();
                }
                if (e.getVal() > mYMax) {
                    mYMax = e.getVal();
                }
            }
        }
    }

    private void calcYValueSum() {
        mYValueSum = 0;
        for (T e : mYVals) {
            if (e != null) {
                mYValueSum += Math.abs(e.getVal());
            }
        }
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public List<T> getYVals() {
        return mYVals;
    }

    /** The entry at the given x index, or null. */
    public T getEntryForXIndex(int x) {
        for (T e : mYVals) {
            if (e.getXIndex() == x) {
                return e;
            }
        }
        return null;
    }

    public float getYValForXIndex(int xIndex) {
        T e = getEntryForXIndex(xIndex);
        return e != null ? e.getVal() : Float.NaN;
    }

    public float getYValueSum() {
        return mYValueSum;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /** The first colour. */
    public int getColor() {
        return mColors.get(0);
    }

    /** The colour for the entry at the given index (the colours repeat). */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColors(List<Integer> colors) {
        this.mColors = colors;
    }

    public void setColors(int[] colors) {
        List<Integer> list = new ArrayList<Integer>();
        for (int c : colors) {
            list.add(c);
        }
        this.mColors = list;
    }

    /** Sets one colour for the whole data set. */
    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            return new DefaultValueFormatter(1);
        }
        return mValueFormatter;
    }

    public boolean needsDefaultFormatter() {
        return mValueFormatter == null;
    }

    public void setValueTextColor(int color) {
        mValueColor = color;
    }

    public int getValueTextColor() {
        return mValueColor;
    }

    public void setValueTextSize(float size) {
        // The size is stored as given, whereas the library converts it from dp to pixels first, so
        // the stored value differs from the library's on most screens.
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        this.mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DataSet, label: ").append(mLabel == null ? "" : mLabel)
                .append(", entries: ").append(mYVals.size()).append("\n");
        for (T e : mYVals) {
            b.append(e.toString()).append(" ");
        }
        return b.toString();
    }
}

// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.ChartData (not served by the registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a chart: the x values (labels) and the data sets. The value style setters apply to
 * every data set.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected float mYMax = 0.0f;
    protected float mYMin = 0.0f;
    private float mYValueSum = 0f;
    private int mYValCount = 0;
    protected List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> sets) {
        this.mXVals = xVals == null ? new ArrayList<String>() : xVals;
        this.mDataSets = sets == null ? new ArrayList<T>() : sets;
        // Unlike MPAndroidChart, whose constructor throws an IllegalArgumentException when a data
        // set holds more entries than there are x values, this stub accepts any sizes and goes
        // straight to computing the totals.
        init();
    }

    protected static <S> List<S> toList(S item) {
        List<S> list = new ArrayList<S>();
        if (item != null) {
            list.add(item);
        }
        return list;
    }

    protected void init() {
        calcMinMax();
        mYValueSum = 0;
        mYValCount = 0;
        for (T set : mDataSets) {
            mYValueSum += set.getYValueSum();
            mYValCount += set.getEntryCount();
        }
    }

    protected void calcMinMax() {
        if (mDataSets.isEmpty()) {
            mYMax = 0f;
            mYMin = 0f;
            return;
        }
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        boolean any = false;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            any = true;
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
        }
        if (!any) {
            mYMax = 0f;
            mYMin = 0f;
        }
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYValueSum() {
        return mYValueSum;
    }

    public int getYValCount() {
        return mYValCount;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public T getDataSetByLabel(String label, boolean ignorecase) {
        for (T set : mDataSets) {
            String l = set.getLabel();
            if (ignorecase ? label.equalsIgnoreCase(l) : label.equals(l)) {
                return set;
            }
        }
        return null;
    }

    /** The entry a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        // A data set index outside the list gives null here, while the library indexes the list
        // directly and throws IndexOutOfBoundsException.
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndex(highlight.getXIndex());
    }

    public void setValueFormatter(ValueFormatter f) {
        if (f == null) {
            return;
        }
        for (DataSet<?> set : mDataSets) {
            set.setValueFormatter(f);
        }
    }

    public void setValueTextColor(int color) {
        for (DataSet<?> set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float size) {
        for (DataSet<?> set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (DataSet<?> set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    /** The colours of all data sets, in order. */
    public List<Integer> getColors() {
        List<Integer> colors = new ArrayList<Integer>();
        for (T set : mDataSets) {
            colors.addAll(set.getColors());
        }
        return colors;
    }
}

// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.Entry (not served by the registry).
package com.github.mikephil.charting.data;

/**
 * One value of a data set at an x index (the position of its label in the chart's x values).
 */
public class Entry {

    private float mVal = 0f;
    private int mXIndex = 0;
    private Object mData = null;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public Entry(float val, int xIndex, Object data) {
        this(val, xIndex);
        this.mData = data;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public void setXIndex(int x) {
        this.mXIndex = x;
    }

    public float getVal() {
        return mVal;
    }

    public void setVal(float val) {
        this.mVal = val;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public Entry copy() {
        return new Entry(mVal, mXIndex, mData);
    }

    public boolean equalTo(Entry e) {
        return e != null && e.mData == mData && e.mXIndex == mXIndex
                && Math.abs(e.mVal - mVal) <= 0.00001f;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val (sum): " + getVal();
    }
}

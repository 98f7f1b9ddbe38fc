// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.BarEntry (not served by the registry).
package com.github.mikephil.charting.data;

/**
 * One bar of a bar chart data set.
 */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    @Override
    public BarEntry copy() {
        return new BarEntry(getVal(), getXIndex(), getData());
    }
}

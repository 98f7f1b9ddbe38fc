// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.BarDataSet (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The bars of a bar chart, with the space between bars.
 */
public class BarDataSet extends BarLineScatterCandleRadarDataSet<BarEntry> {

    /** Space between bars as a fraction of the bar slot. */
    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Space between bars in percent of a bar's width (0 to 100). */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    /** Space between bars as a fraction (0 to 1). */
    public float getBarSpace() {
        return mBarSpace;
    }
}

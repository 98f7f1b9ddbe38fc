// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.BarLineScatterCandleRadarDataSet (not served by the registry).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Data set of the charts with axes: adds the highlight colour.
 */
public abstract class BarLineScatterCandleRadarDataSet<T extends Entry> extends DataSet<T> {

    protected int mHighLightColor = Color.rgb(255, 187, 115);

    public BarLineScatterCandleRadarDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }
}

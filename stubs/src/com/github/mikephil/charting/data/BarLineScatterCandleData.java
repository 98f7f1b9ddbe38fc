// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.BarLineScatterCandleData (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Data of the charts with x and y axes.
 */
public abstract class BarLineScatterCandleData<T extends BarLineScatterCandleRadarDataSet<? extends Entry>>
        extends ChartData<T> {

    public BarLineScatterCandleData(List<String> xVals, List<T> sets) {
        super(xVals, sets);
    }
}

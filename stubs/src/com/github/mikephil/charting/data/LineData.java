// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.LineData (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a line chart: x labels and one data set per line.
 */
public class LineData extends BarLineScatterCandleData<LineDataSet> {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, toList(dataSet));
    }
}

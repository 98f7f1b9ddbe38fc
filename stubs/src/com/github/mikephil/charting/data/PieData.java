// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.PieData (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a pie chart: the slice labels (x values) and one data set.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public PieDataSet getDataSet() {
        return mDataSets.isEmpty() ? null : mDataSets.get(0);
    }

    public void setDataSet(PieDataSet dataSet) {
        mDataSets.clear();
        mDataSets.add(dataSet);
        init();
    }
}

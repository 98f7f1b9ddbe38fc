// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.BarData (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a bar chart: x labels and the bar data sets.
 */
public class BarData extends BarLineScatterCandleData<BarDataSet> {

    private float mGroupSpace = 0.8f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public float getGroupSpace() {
        return mDataSets.size() <= 1 ? 0f : mGroupSpace;
    }

    public void setGroupSpace(float percent) {
        mGroupSpace = percent / 100f;
    }
}

// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.listener.OnChartValueSelectedListener (not served by the registry).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

/**
 * Told when a value of the chart is selected by touch, or the selection is cleared.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}

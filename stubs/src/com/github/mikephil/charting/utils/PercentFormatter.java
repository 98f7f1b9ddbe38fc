// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.utils.PercentFormatter (not served by the registry).
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/**
 * Formats a value as a percentage with one decimal, e.g. "45.3 %".
 */
public class PercentFormatter implements ValueFormatter {

    protected DecimalFormat mFormat;

    public PercentFormatter() {
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    public PercentFormatter(DecimalFormat format) {
        this.mFormat = format;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}

// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.utils.DefaultValueFormatter (not served by the registry).
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/**
 * The formatter a data set uses when none is set: the value with a fixed number of decimals.
 */
public class DefaultValueFormatter implements ValueFormatter {

    private final DecimalFormat mFormat;

    public DefaultValueFormatter(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }
        mFormat = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}

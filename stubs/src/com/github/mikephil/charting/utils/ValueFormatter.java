// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.utils.ValueFormatter (not served by the registry).
package com.github.mikephil.charting.utils;

/**
 * Formats a chart value (data-set values, y-axis labels) for display.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}

// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.utils.ColorTemplate (not served by the registry).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Predefined chart colours.
 */
public class ColorTemplate {

    /** The Android "holo blue" colour. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}

// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.data.PieDataSet (not served by the registry).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The slices of a pie chart, with the space between slices.
 */
public class PieDataSet extends DataSet<Entry> {

    private float mSliceSpace = 0f;
    private float mShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Space between slices in degrees, kept between 0 and 45. */
    public void setSliceSpace(float degrees) {
        if (degrees > 45) {
            degrees = 45f;
        }
        if (degrees < 0) {
            degrees = 0f;
        }
        mSliceSpace = degrees;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSelectionShift(float shift) {
        mShift = shift;
    }

    public float getSelectionShift() {
        return mShift;
    }
}

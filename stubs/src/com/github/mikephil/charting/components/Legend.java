// Stand-in for MPAndroidChart 2.0.x com.github.mikephil.charting.components.Legend (not served by the registry).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart legend: position, form and spacing, and the labels and colours the chart computes
 * from its data.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE,
        LEFT_OF_CHART, LEFT_OF_CHART_CENTER, LEFT_OF_CHART_INSIDE,
        BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER,
        PIECHART_CENTER
    }

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private List<String> mLabels = new ArrayList<String>();
    private List<Integer> mColors = new ArrayList<Integer>();
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mShape = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;

    public Legend() {
    }

    public Legend(List<Integer> colors, List<String> labels) {
        setComputedColors(colors);
        setComputedLabels(labels);
    }

    public void setComputedColors(List<Integer> colors) {
        mColors = colors == null ? new ArrayList<Integer>() : colors;
    }

    public void setComputedLabels(List<String> labels) {
        mLabels = labels == null ? new ArrayList<String>() : labels;
    }

    public int[] getColors() {
        int[] colors = new int[mColors.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = mColors.get(i);
        }
        return colors;
    }

    public String[] getLabels() {
        return mLabels.toArray(new String[0]);
    }

    public String getLabel(int index) {
        return mLabels.get(index);
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition pos) {
        mPosition = pos;
    }

    public LegendForm getForm() {
        return mShape;
    }

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /**
     * This stub stores the size as given, unlike MPAndroidChart, which converts it from dp to
     * pixels; the x and y entry spaces below are likewise kept unconverted here.
     */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }
}

package com.project.mocha_patient.music_therapy;

/**
 * One x position of DualLineChartFragment: the axis label and the left and right series values,
 * kept as text that parses as a float.
 */
public class ChartEntry {

    private String label;
    private String leftValue;
    private String rightValue;

    public ChartEntry() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(String leftValue) {
        this.leftValue = leftValue;
    }

    public String getRightValue() {
        return rightValue;
    }

    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }
}

/*
 * A labelled chart value with a description, plus a score that is set separately after
 * construction and stays 0.0 until setScore is called.
 */
package com.project.mocha_patient.physician_home;

public class ChartEntry {
    private double value = 0.0;
    private String label;
    private String description;
    private double score;

    public ChartEntry(String label, String description, double value) {
        this.label = label;
        this.description = description;
        this.value = value;
    }

    public double getScore() {
        return score;
    }

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public void setScore(double score) {
        this.score = score;
    }
}

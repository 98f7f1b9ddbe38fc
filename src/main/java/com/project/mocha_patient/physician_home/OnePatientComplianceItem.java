/*
 * Mutable holder for one dated compliance entry: a weekly target and the actual count, completed
 * and prescribed minutes, and a rate. ComplianceAdapter reads these values to draw a progress ring
 * and a green or red status bar. Every number starts at zero and date starts at null.
 */
package com.project.mocha_patient.physician_home;

public class OnePatientComplianceItem {
    private int weeklyTarget = 0;
    private int actualValue = 0;
    private int completeMinutes = 0;
    private int prescribedMinutes = 0;
    /**
     * The float literal widens to a double 0.0.
     */
    private double rate = 0.0f;
    private String date;

    public OnePatientComplianceItem() {
    }

    public int getCompleteMinutes() {
        return completeMinutes;
    }

    public int getActualValue() {
        return actualValue;
    }

    public String getDate() {
        return date;
    }

    public int getWeeklyTarget() {
        return weeklyTarget;
    }

    public int getPrescribedMinutes() {
        return prescribedMinutes;
    }

    public double getRate() {
        return rate;
    }


    public void setCompleteMinutes(int completeMinutes) {
        this.completeMinutes = completeMinutes;
    }

    public void setActualValue(int actualValue) {
        this.actualValue = actualValue;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeeklyTarget(int weeklyTarget) {
        this.weeklyTarget = weeklyTarget;
    }

    public void setPrescribedMinutes(int prescribedMinutes) {
        this.prescribedMinutes = prescribedMinutes;
    }


    /**
     * Prints only date and rate, leaving out the minute and target counts.
     */
    public String toString() {
        return "OnePatientComplianceItem{" +
                "date='" + date + '\'' +
                ", rate=" + rate +
                '}';
    }
}

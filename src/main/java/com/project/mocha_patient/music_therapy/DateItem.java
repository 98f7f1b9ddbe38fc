/*
 * Wraps one date string given at construction and returned unchanged by getDate.
 */
package com.project.mocha_patient.music_therapy;

public class DateItem {

    String date;

    public DateItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }
}

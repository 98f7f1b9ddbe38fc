package com.project.mocha_patient.common;

/**
 * One row of a chooser list: an icon and a title, with the id the list reports back.
 */
public class ChooserItem {
    public int iconResId;
    public String title;
    private int id;

    public ChooserItem(int id, int iconResId, String title) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getId() {
        return id;
    }
}

/*
 * Carries a name, a subtitle and a note as one Parcelable, so instances can be flattened into a
 * Parcel and rebuilt. CREATOR rebuilds each instance through the Parcel constructor. That
 * constructor and writeToParcel must handle the three strings in the same order.
 */
package com.project.mocha_patient.physician_home;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ParcelableItem createFromParcel(Parcel source) {
            return new ParcelableItem(source);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };
    private String name;
    private String subtitle;
    private String note;

    /**
     * Only note gets a default empty string here. name and subtitle stay null until they are set.
     */
    public ParcelableItem() {
        note = "";
    }

    /**
     * Reads in the order writeToParcel writes: name, subtitle, note. Changing one side without the
     * other would shift the values into the wrong fields.
     */
    public ParcelableItem(Parcel in) {
        name = in.readString();
        subtitle = in.readString();
        note = in.readString();

    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(note);
    }

}

package com.project.mocha_patient.virtual_class;

/**
 * A video of a class: title, details, thumbnail url, whether it was done (1) and the points it
 * gives.
 */
public class ClassVideoData {
    public String title;
    public String details;
    public String thumbImgUrl;
    public String videoUrl;
    public int doneStatus;
    public int mPoints;
}

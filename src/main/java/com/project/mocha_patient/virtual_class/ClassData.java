package com.project.mocha_patient.virtual_class;

/**
 * A virtual class: its name, description, banner image url and number of videos.
 */
public class ClassData {
    public String cName;
    public String description;
    public String cBannerUrl;
    public int videoCount;
}

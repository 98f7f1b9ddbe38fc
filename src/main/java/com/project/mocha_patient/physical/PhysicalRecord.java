/*
 * Holds one physical record as plain string fields with getters and setters and no validation.
 * Even numeric-looking values are strings: maxValue defaults to "65", while minValue and status
 * default to "0". Most text fields default to "0", and remark defaults to an empty string.
 */
package com.project.mocha_patient.physical;

import com.project.mocha_patient.common.CommonUtil;

public final class PhysicalRecord {



    public PhysicalRecord() {
        // Field initializers run before this constructor body even though they are declared below
        // it, so the id made here replaces the empty default.
        this.id = CommonUtil.makeId(0);
    }

    private String id = "";


    private String status = "0";

    private String maxValue = "65";

    private String minValue = "0";
    
    private String category = "0";

    private String title = "0";

    private String subtitle = "0";

    private String description = "0";

    private String imageUrl = "0";

    private String startTime = "0";

    private String remark = "";

    public String getMinValue() {
        return this.minValue;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getId() {
        return this.id;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getMaxValue() {
        return this.maxValue;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getCategory() {
        return this.category;
    }

    public String getStatus() {
        return this.status;
    }




    public void setMinValue(String minValue2) {
        this.minValue = minValue2;
    }

    public void setSubtitle(String subtitle2) {
        this.subtitle = subtitle2;
    }

    public void setId(String id2) {
        this.id = id2;
    }

    public void setRemark(String remark2) {
        this.remark = remark2;
    }

    public void setStartTime(String startTime2) {
        this.startTime = startTime2;
    }

    public void setMaxValue(String maxValue2) {
        this.maxValue = maxValue2;
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setImageUrl(String imageUrl2) {
        this.imageUrl = imageUrl2;
    }

    public void setCategory(String category2) {
        this.category = category2;
    }

    public void setStatus(String status2) {
        this.status = status2;
    }

}

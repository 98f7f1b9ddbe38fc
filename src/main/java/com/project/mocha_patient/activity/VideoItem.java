package com.project.mocha_patient.activity;

/**
 * One exercise video of a day's schedule, read with JsonUtil from the exercise_list reply
 * ("exercises.videos[]").
 */
public class VideoItem {
    public String name;
    public String content;

    private String thumbnail;
    /**
     * 1 when the patient has watched the video, 0 when not.
     */
    private int status;
    /**
     * "D" when the video was prescribed by the doctor, "P" when the patient added it.
     */
    private String owner;
    private String videoUrl;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getStatus() {
        return status;
    }

    public String getOwner() {
        return owner;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String toString() {
        return "VideoItem{" +
                "name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", status=" + status +
                ", owner='" + owner + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}

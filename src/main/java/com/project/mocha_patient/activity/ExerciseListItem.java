package com.project.mocha_patient.activity;

/**
 * One regular (non-video) exercise of a day's schedule, read with JsonUtil from the
 * exercise_list reply ("exercises.regulars[]"). iconId and content are filled in by the screen
 * that shows it.
 */
public class ExerciseListItem {
    public int iconId;
    public String name;
    public String content;

    /**
     * 1 when the patient has done the exercise, 0 when not.
     */
    private int status;
    /**
     * "D" when the exercise was prescribed by the doctor, "P" when the patient added it.
     */
    private String owner;
    private int minutes;

    public int getStatus() {
        return status;
    }

    public String getOwner() {
        return owner;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public String toString() {
        return "ExerciseListItem{" +
                "name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", owner='" + owner + '\'' +
                ", minutes=" + minutes +
                '}';
    }
}

/*
 * Holds one exercise's description, id, met value and duration as a mutable value object.
 * RecentExerciseFragment fills one from a stored record, with the duration in minutes, and posts
 * it as a sticky event before it opens the picker screen.
 */
package com.project.mocha_patient.activity;

public class ExerciseData {

	private String description;
	private float met;
	private int id;
        private int duration;
	
	public ExerciseData() {
	}
	
	/**
	 * The no-argument constructor leaves the fields at their defaults (null and 0), so callers set
	 * each one; this constructor sets all four at once.
	 */
	public ExerciseData(int id, String desc, float met, int duration) {
		this.id = id;
		this.description = desc;
		this.met = met;
                this.duration = duration;
	}
	
	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public float getMet() {
		return met;
	}
        
        public int getDuration() {
            return duration;
        }

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMet(float met) {
		this.met = met;
	}
        
        public void setDuration(int time ) {
            this.duration = time;
        }

	@Override
	public String toString() {
		return "MfpExerciseData{" +
				"description='" + description + '\'' +
				", met=" + met +
				", id=" + id +
				'}';
	}
}

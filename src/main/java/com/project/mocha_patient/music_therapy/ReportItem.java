/*
 * Holds one report entry as plain mutable values, filled through setters and read back through
 * getters. Nothing is validated or derived here, so keeping the before and after values and the
 * disable flags consistent is up to the caller.
 */
package com.project.mocha_patient.music_therapy;

public class ReportItem {
  /**
   * Fields are package-private, so code in music_therapy can set them directly as well as through
   * the setters.
   */
  String date;
  /**
   * Numeric values default to 0 when never set, so an unset value cannot be told apart from a
   * recorded 0.
   */
  int anxietyBeforeValue;
  int anxietyAfterValue;
  int depressionBeforeValue;
  int depressionAfterValue;
  int completedTime;
  String nameOfFirstSong;
  int numberOfCompletedSongs;
  String patientComments;
  /**
   * Both flags start false; the getters share the fields' names, so isDisableDepression() just
   * returns this field.
   */
  boolean isDisableDepression = false;
  boolean isDisableAnxiety = false;

  public ReportItem() {
  }

  public int getAnxietyAfterValue() {
    return anxietyAfterValue;
  }

  public int getAnxietyBeforeValue() {
    return anxietyBeforeValue;
  }

  public int getCompletedTime() {
    return completedTime;
  }

  public String getDate() {
    return date;
  }

  public int getDepressionAfterValue() {
    return depressionAfterValue;
  }

  public int getDepressionBeforeValue() {
    return depressionBeforeValue;
  }

  public String getNameOfFirstSong() {
    return nameOfFirstSong;
  }

  public int getNumberOfCompletedSongs() {
    return numberOfCompletedSongs;
  }

  public String getPatientComments() {
    return patientComments;
  }

  public boolean isDisableAnxiety() {
    return isDisableAnxiety;
  }

  public boolean isDisableDepression() {
    return isDisableDepression;
  }

  public void setAnxietyAfterValue(int anxietyAfterValue) {
    this.anxietyAfterValue = anxietyAfterValue;
  }

  public void setAnxietyBeforeValue(int anxietyBeforeValue) {
    this.anxietyBeforeValue = anxietyBeforeValue;
  }

  public void setCompletedTime(int completedTime) {
    this.completedTime = completedTime;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setDepressionAfterValue(int depressionAfterValue) {
    this.depressionAfterValue = depressionAfterValue;
  }

  public void setDepressionBeforeValue(int depressionBeforeValue) {
    this.depressionBeforeValue = depressionBeforeValue;
  }

  public void setDisableAnxiety(boolean disableAnxiety) {
    isDisableAnxiety = disableAnxiety;
  }

  public void setDisableDepression(boolean disableDepression) {
    isDisableDepression = disableDepression;
  }

  public void setNameOfFirstSong(String nameOfFirstSong) {
    this.nameOfFirstSong = nameOfFirstSong;
  }

  public void setNumberOfCompletedSongs(int numberOfCompletedSongs) {
    this.numberOfCompletedSongs = numberOfCompletedSongs;
  }

  public void setPatientComments(String patientComments) {
    this.patientComments = patientComments;
  }

  @Override
  public String toString() {
    return "ReportItem{" +
            "date='" + date + '\'' +
            ", anxietyBeforeValue=" + anxietyBeforeValue +
            ", anxietyAfterValue=" + anxietyAfterValue +
            ", depressionBeforeValue=" + depressionBeforeValue +
            ", depressionAfterValue=" + depressionAfterValue +
            ", completedTime=" + completedTime +
            ", nameOfFirstSong='" + nameOfFirstSong + '\'' +
            ", numberOfCompletedSongs=" + numberOfCompletedSongs +
            ", patientComments='" + patientComments + '\'' +
            '}';
  }
}

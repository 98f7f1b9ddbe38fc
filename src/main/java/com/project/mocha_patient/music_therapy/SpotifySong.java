/*
 * Holds one track's uri, name, artist, duration and play count; only the play count can change
 * after construction.
 */
package com.project.mocha_patient.music_therapy;

public class SpotifySong
{
  private String uri;
  private String name;
  private String artistName;
  private long duration;
  private int playCount = 0;

  /**
   * Sets name and artist to empty strings and both counts to zero, but leaves uri null.
   */
  public SpotifySong() {
    this.name = "";
    this.artistName = "";
    this.playCount = 0;
    this.duration = 0;
  }

  public SpotifySong(String uri, String name, String artistName, long duration, int playCount) {
    this.uri = uri;
    this.name = name;
    this.artistName = artistName;
    this.duration = duration;
    this.playCount = playCount;
  }

  public String getArtistName() {
    return artistName;
  }

  public long getDuration() {
    return duration;
  }

  public String getName() {
    return name;
  }

  public int getPlayCount() {
    return playCount;
  }

  public String getUri() {
    return uri;
  }

  /**
   * No bounds check, so any int, including a negative one, is stored.
   */
  public void setPlayCount(int playCount) {
    this.playCount = playCount;
  }

  @Override
  public String toString() {
    return "SpotifySong{" +
            "uri='" + uri + '\'' +
            ", name='" + name + '\'' +
            ", artistName='" + artistName + '\'' +
            ", duration=" + duration +
            ", playCount=" + playCount +
            '}';
  }
}

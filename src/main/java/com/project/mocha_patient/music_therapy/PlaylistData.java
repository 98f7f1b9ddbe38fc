package com.project.mocha_patient.music_therapy;

/**
 * A Spotify playlist of the user. The chosen one is kept as JSON in the "ds_spotify_playlist"
 * preference, where the player reads its uri back.
 */
public class PlaylistData {

    private String id;
    private String name;
    private String uri;

    public PlaylistData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}

// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Album.
package com.spotify.protocol.types;

public class Album {
    public final String name;
    public final String uri;

    public Album(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}

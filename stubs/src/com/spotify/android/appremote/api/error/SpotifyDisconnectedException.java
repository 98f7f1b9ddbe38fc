// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.error.SpotifyDisconnectedException.
package com.spotify.android.appremote.api.error;

public class SpotifyDisconnectedException extends SpotifyAppRemoteException {
    public SpotifyDisconnectedException() {
        super("The Spotify app is not connected");
    }
}

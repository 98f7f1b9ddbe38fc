// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.error.SpotifyAppRemoteException.
package com.spotify.android.appremote.api.error;

public class SpotifyAppRemoteException extends Exception {
    public SpotifyAppRemoteException() {
        super();
    }

    public SpotifyAppRemoteException(String message) {
        super(message);
    }
}

// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.error.CouldNotFindSpotifyApp.
package com.spotify.android.appremote.api.error;

public class CouldNotFindSpotifyApp extends SpotifyAppRemoteException {
    public CouldNotFindSpotifyApp() {
        super("Could not find the Spotify app");
    }
}

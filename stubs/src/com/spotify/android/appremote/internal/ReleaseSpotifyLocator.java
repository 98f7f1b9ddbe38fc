// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.internal.ReleaseSpotifyLocator
// (loaded by name in internal/l.java). The stand-in Spotify app (SpotifyAppDevice) is always present.
package com.spotify.android.appremote.internal;

import android.content.Context;

public class ReleaseSpotifyLocator implements SpotifyLocator {
    @Override
    public String getSpotifyPackageName(Context context) {
        return SpotifyAppDevice.PACKAGE_NAME;
    }
}

// Stand-in for the Spotify App Remote SDK's internal locator interface (obfuscated e_2 in the
// in-tree internal/l.java): names the package of the installed Spotify app.
package com.spotify.android.appremote.internal;

import android.content.Context;

import com.spotify.android.appremote.api.error.CouldNotFindSpotifyApp;

public interface SpotifyLocator {
    String getSpotifyPackageName(Context context) throws CouldNotFindSpotifyApp;
}

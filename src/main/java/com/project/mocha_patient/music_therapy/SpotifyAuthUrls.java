/*
 * Builds the fixed Spotify authorize URL. It uses response_type=token so the token comes back in
 * the redirect's fragment, which SpotifyAuthorizationActivity parses, and it logs the URL before
 * returning it.
 */
package com.project.mocha_patient.music_therapy;

import com.project.mocha_patient.common.Logger;

public class SpotifyAuthUrls
{
  public static final String getAuthorizationUrl() {
    String url = "https://accounts.spotify.com/authorize" +
        "?&client_id=YOUR_SPOTIFY_CLIENT_ID" +
        "&response_type=token" +
        "&scope=playlist-read-private app-remote-control" +
        "&redirect_uri=http://203.0.113.10/mocha/spotify/" +
        "&show_dialog=false" +
        "&utm_source=spotify-sdk" +
        "&utm_medium=android-sdk&utm_campaign=your-campaign-token";

    Logger.log(url);
    return url;
  }
}

// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.ErrorCallback.
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable error);
}

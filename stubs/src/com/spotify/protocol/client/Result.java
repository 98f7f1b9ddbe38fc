// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.Result: data or error of one reply.
package com.spotify.protocol.client;

public interface Result<T> {
    boolean isSuccessful();

    T getData();

    Throwable getError();
}

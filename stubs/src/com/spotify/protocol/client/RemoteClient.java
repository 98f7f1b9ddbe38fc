// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.RemoteClient: calls and
// subscriptions on topics of the Spotify app.
package com.spotify.protocol.client;

public interface RemoteClient {
    <T> void unsubscribe(Subscription<T> subscription);

    <T> CallResult<T> call(String uri, Object params, Class<T> responseType);

    <T> CallResult<T> call(String uri, Class<T> responseType);

    void goodbye();

    <T> Subscription<T> subscribe(String uri, Class<T> responseType);
}

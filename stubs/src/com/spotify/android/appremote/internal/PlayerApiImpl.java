// Stand-in for the Spotify App Remote SDK's internal PlayerApi implementation: each command is a
// call on a topic of the Spotify app, the state a subscription.
package com.spotify.android.appremote.internal;

import com.spotify.android.appremote.api.PlayerApi;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;

import java.util.Collections;

/**
 * The SDK's implementation also offers commands such as seekTo, queue, setShuffle and setRepeat,
 * which this stub lacks.
 */
public class PlayerApiImpl implements PlayerApi {
    private final RemoteClient client;

    public PlayerApiImpl(RemoteClient client) {
        this.client = client;
    }

    @Override
    public CallResult<Empty> play(String uri) {
        return client.call(SpotifyAppDevice.PLAY_URI, Collections.singletonMap("uri", uri), Empty.class);
    }

    @Override
    public CallResult<Empty> pause() {
        return client.call(SpotifyAppDevice.PAUSE, Empty.class);
    }

    @Override
    public CallResult<Empty> resume() {
        return client.call(SpotifyAppDevice.RESUME, Empty.class);
    }

    @Override
    public CallResult<Empty> skipNext() {
        return client.call(SpotifyAppDevice.SKIP_NEXT, Empty.class);
    }

    @Override
    public CallResult<Empty> skipPrevious() {
        return client.call(SpotifyAppDevice.SKIP_PREVIOUS, Empty.class);
    }

    @Override
    public CallResult<PlayerState> getPlayerState() {
        return client.call(SpotifyAppDevice.GET_PLAYER_STATE, PlayerState.class);
    }

    @Override
    public Subscription<PlayerState> subscribeToPlayerState() {
        return client.subscribe(SpotifyAppDevice.PLAYER_STATE, PlayerState.class);
    }
}

// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.PlayerApi.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;

/**
 * The SDK's PlayerApi also has calls such as queue and seekTo, which are absent here.
 */
public interface PlayerApi {
    CallResult<Empty> play(String uri);

    CallResult<Empty> pause();

    CallResult<Empty> resume();

    CallResult<Empty> skipNext();

    CallResult<Empty> skipPrevious();

    CallResult<PlayerState> getPlayerState();

    Subscription<PlayerState> subscribeToPlayerState();
}

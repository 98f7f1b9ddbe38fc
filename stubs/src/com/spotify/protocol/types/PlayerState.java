// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.PlayerState.
package com.spotify.protocol.types;

public class PlayerState {
    /** Null while nothing has been played. */
    public final Track track;
    public final boolean isPaused;
    public final float playbackSpeed;
    /** Position in the track in milliseconds. */
    public final long playbackPosition;

    public PlayerState(Track track, boolean isPaused, float playbackSpeed, long playbackPosition) {
        this.track = track;
        this.isPaused = isPaused;
        this.playbackSpeed = playbackSpeed;
        this.playbackPosition = playbackPosition;
    }
}

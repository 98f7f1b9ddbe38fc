/*
 * Plays the playlist chosen in the music therapy settings ("ds_spotify_playlist") through the
 * Spotify app (App Remote), shows the current song, its progress and the time listened, and counts
 * the songs heard. Finish pauses the music and hands the session (first song, number of songs,
 * seconds listened) with the before-playlist ratings and enabled scales of HealthFragment to
 * AfterPlaylistActivity.
 */
package com.project.mocha_patient.music_therapy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyActionBarActivity;
import com.project.mocha_patient.common.PreferenceStore;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SpotifyRemotePlayerActivity extends MyActionBarActivity implements View.OnClickListener {
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private static final String REDIRECT_URI = "http://203.0.113.10/mocha/spotify/";

    private TextView tvSongName;
    private TextView tvArtistName;
    private TextView tvPlayingTime;
    private SeekBar completeSeekBar;
    private Button btnMusicPlay;

    private PlaylistData playlist;
    private SpotifyAppRemote spotifyAppRemote;
    private Subscription<PlayerState> playerStateSubscription;

    /** Songs heard, by track uri, in the order they started. */
    private final Map<String, SpotifySong> songs = new LinkedHashMap<>();
    private String currentTrackUri;
    private boolean paused = true;
    /** Time listened before the current stretch of playing, and when that stretch began. */
    private long listenedMs = 0;
    private long playingSince = 0;
    private long trackPositionMs = 0;
    private long trackPositionAt = 0;
    /** Set once the playlist was told to play; what the Spotify app played before is not counted. */
    private boolean playlistStarted = false;

    private final Handler handler = new Handler();
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 1000);
        }
    };

    private long listenedMillis() {
        return paused ? listenedMs : listenedMs + SystemClock.uptimeMillis() - playingSince;
    }

    private void showProgress() {
        long seconds = listenedMillis() / 1000;
        tvPlayingTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        long position = paused ? trackPositionMs : trackPositionMs + SystemClock.uptimeMillis() - trackPositionAt;
        completeSeekBar.setProgress((int) Math.min(position / 1000, completeSeekBar.getMax()));
    }

    private void onPlayerState(PlayerState state) {
        if (!playlistStarted) {
            return;
        }
        Track track = state.track;
        if (track != null && !track.uri.equals(currentTrackUri)) {
            currentTrackUri = track.uri;
            SpotifySong song = songs.get(track.uri);
            if (song == null) {
                String artist = track.artist != null ? track.artist.name : "";
                songs.put(track.uri, new SpotifySong(track.uri, track.name, artist, track.duration, 1));
            } else {
                song.setPlayCount(song.getPlayCount() + 1);
            }
            tvSongName.setText(track.name);
            tvArtistName.setText(track.artist != null ? track.artist.name : "");
            completeSeekBar.setMax((int) (track.duration / 1000));
        }
        if (state.isPaused != paused) {
            if (state.isPaused) {
                listenedMs += SystemClock.uptimeMillis() - playingSince;
            } else {
                playingSince = SystemClock.uptimeMillis();
            }
            paused = state.isPaused;
        }
        trackPositionMs = state.playbackPosition;
        trackPositionAt = SystemClock.uptimeMillis();
        btnMusicPlay.setText(paused ? R.string.music_play : R.string.music_pause);
        showProgress();
    }

    private void onConnected(SpotifyAppRemote remote) {
        spotifyAppRemote = remote;
        playerStateSubscription = remote.getPlayerApi().subscribeToPlayerState();
        playerStateSubscription.setEventCallback(new Subscription.EventCallback<PlayerState>() {
            @Override
            public void onEvent(PlayerState state) {
                onPlayerState(state);
            }
        });
        // Playing a chosen playlist needs an account that may play on demand.
        remote.getUserApi().getCapabilities().setResultCallback(new CallResult.ResultCallback<Capabilities>() {
            @Override
            public void onResult(Capabilities capabilities) {
                if (!capabilities.canPlayOnDemand) {
                    Toast.makeText(SpotifyRemotePlayerActivity.this,
                            "Your Spotify account cannot play this playlist.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!playlistStarted) {
                    playlistStarted = true;
                    spotifyAppRemote.getPlayerApi().play(playlist.getUri());
                }
            }
        });
    }

    private void connect() {
        ConnectionParams params = new ConnectionParams.Builder(CLIENT_ID)
                .setRedirectUri(REDIRECT_URI)
                .showAuthView(true)
                .build();
        SpotifyAppRemote.connect(this, params, new Connector.ConnectionListener() {
            @Override
            public void onConnected(SpotifyAppRemote remote) {
                SpotifyRemotePlayerActivity.this.onConnected(remote);
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.log("Spotify connection failed: " + error.getMessage());
                Toast.makeText(SpotifyRemotePlayerActivity.this,
                        "Failed to connect to the Spotify app.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void finishSession() {
        if (spotifyAppRemote != null && !paused) {
            spotifyAppRemote.getPlayerApi().pause();
        }
        String firstSongName = songs.isEmpty() ? null : songs.values().iterator().next().getName();
        Intent intent = new Intent(this, AfterPlaylistActivity.class);
        intent.putExtra("FirstSongName", firstSongName);
        intent.putExtra("NumberOfSongs", songs.size());
        intent.putExtra("CompletedTime", (int) (listenedMillis() / 1000));
        intent.putExtra("depressionBeforeValue", getIntent().getIntExtra("depressionBeforeValue", -1));
        intent.putExtra("anxietyBeforeValue", getIntent().getIntExtra("anxietyBeforeValue", -1));
        intent.putExtra("EnableDepressionScale", getIntent().getBooleanExtra("EnableDepressionScale", true));
        intent.putExtra("EnableAnxietyScale", getIntent().getBooleanExtra("EnableAnxietyScale", true));
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMusicPlay:
                if (spotifyAppRemote == null) {
                    return;
                }
                if (paused) {
                    spotifyAppRemote.getPlayerApi().resume();
                } else {
                    spotifyAppRemote.getPlayerApi().pause();
                }
                break;
            case R.id.tvSkip:
                if (spotifyAppRemote != null) {
                    spotifyAppRemote.getPlayerApi().skipNext();
                }
                break;
            case R.id.btnStop:
                finishSession();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spotify_remote_player);
        tvSongName = (TextView) findViewById(R.id.tvSongName);
        tvArtistName = (TextView) findViewById(R.id.tvArtistName);
        tvPlayingTime = (TextView) findViewById(R.id.tvPlayingTime);
        completeSeekBar = (SeekBar) findViewById(R.id.complete_seekbar);
        completeSeekBar.setEnabled(false);
        btnMusicPlay = (Button) findViewById(R.id.btnMusicPlay);
        btnMusicPlay.setOnClickListener(this);
        findViewById(R.id.tvSkip).setOnClickListener(this);
        findViewById(R.id.btnStop).setOnClickListener(this);

        String json = PreferenceStore.getString2(this, "ds_spotify_playlist");
        playlist = json.isEmpty() ? null : JsonUtil.fromJson(json, PlaylistData.class);
        if (playlist == null) {
            Toast.makeText(this, "Please select a Spotify playlist in the music therapy settings first.",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setTitle(playlist.getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playlist != null) {
            connect();
            handler.post(ticker);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(ticker);
        if (playerStateSubscription != null) {
            playerStateSubscription.cancel();
            playerStateSubscription = null;
        }
        SpotifyAppRemote.disconnect(spotifyAppRemote);
        spotifyAppRemote = null;
    }
}

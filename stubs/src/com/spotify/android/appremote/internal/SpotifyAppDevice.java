// Stands in for the Spotify app on the phone, the other end of an App Remote connection. It
// answers the protocol messages of app.dispatch.ProtocolRemoteClient in-process (no IPC, no
// network): a user who is logged in and may play on demand, and a player that plays the URI it is
// told, moves through its tracks (3 minutes each, on the main looper's clock) and reports its
// state to subscribers.
package com.spotify.android.appremote.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.dispatch.ProtocolRemoteClient;
import app.protocol.Codec;
import app.protocol.CodecException;
import app.protocol.DataArray;
import app.protocol.DataObject;
import app.protocol.gson.GsonCodec;

import com.spotify.protocol.types.Album;
import com.spotify.protocol.types.Artist;
import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.ImageUri;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;
import com.spotify.protocol.types.UserStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SpotifyAppDevice {
    public static final String PACKAGE_NAME = "com.spotify.music";

    public static final String STATUS = "com.spotify.status";
    public static final String CAPABILITIES = "com.spotify.capabilities";
    public static final String GET_CAPABILITIES = "com.spotify.get_capabilities";
    public static final String PLAYER_STATE = "com.spotify.player_state";
    public static final String GET_PLAYER_STATE = "com.spotify.get_player_state";
    public static final String PLAY_URI = "com.spotify.play_uri";
    public static final String PAUSE = "com.spotify.pause";
    public static final String RESUME = "com.spotify.resume";
    public static final String SKIP_NEXT = "com.spotify.skip_next";
    public static final String SKIP_PREVIOUS = "com.spotify.skip_previous";

    /** Length of every track the stand-in plays. */
    public static final long TRACK_DURATION_MS = 180000L;

    private static SpotifyAppDevice instance;

    private final Codec codec = GsonCodec.create2();
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable trackEnd = this::onTrackEnd;
    /** Subscription id to topic, for the attached client. */
    private final Map<Integer, String> subscriptions = new HashMap<>();
    private ProtocolRemoteClient.MessageSender client;
    private int sessionId;
    private int nextSubscriptionId;
    private int nextPublicationId;

    private String contextUri;
    private int trackIndex;
    private boolean paused = true;
    private long positionMs;
    private long resumedAt;

    private SpotifyAppDevice() {
    }

    public static synchronized SpotifyAppDevice getInstance() {
        if (instance == null) {
            instance = new SpotifyAppDevice();
        }
        return instance;
    }

    /** The client that the replies and events go to; a newly attached client replaces the old one. */
    public synchronized void attach(ProtocolRemoteClient.MessageSender client) {
        this.client = client;
        // the main looper of this run (a test host gives each test its own)
        handler.removeCallbacks(trackEnd);
        handler = new Handler(Looper.getMainLooper());
        if (!paused && contextUri != null) {
            handler.postDelayed(trackEnd, Math.max(0, TRACK_DURATION_MS - position()));
        }
        subscriptions.clear();
    }

    public synchronized void receive(String message) {
        DataArray msg;
        try {
            msg = codec.parse(message);
        } catch (CodecException e) {
            return;
        }
        switch (msg.getInt(0)) {
            case 1: // HELLO
                send(2, ++sessionId, new java.util.HashMap<String, Object>());
                break;
            case 6: // GOODBYE
                subscriptions.clear();
                send(6, new java.util.HashMap<String, Object>(), "wamp.close.goodbye_and_out");
                break;
            case 32: // SUBSCRIBE
                subscribe(msg.getInt(1), msg.getString(3));
                break;
            case 34: // UNSUBSCRIBE
                subscriptions.remove(msg.getInt(2));
                send(35, msg.getInt(1));
                break;
            case 48: // CALL
                call(msg.getInt(1), msg.getString(3), msg.getObject(5));
                break;
            default:
                break;
        }
    }

    private void subscribe(int requestId, String topic) {
        Object value = topicValue(topic);
        if (value == null) {
            send(8, 32, requestId, new java.util.HashMap<String, Object>(), "com.spotify.error.unknown_topic");
            return;
        }
        int subscriptionId = ++nextSubscriptionId;
        subscriptions.put(subscriptionId, topic);
        send(33, requestId, subscriptionId);
        // The current value goes out at once, as the first event.
        send(36, subscriptionId, ++nextPublicationId, new java.util.HashMap<String, Object>(), new java.util.ArrayList<Object>(), value);
    }

    private Object topicValue(String topic) {
        if (STATUS.equals(topic)) {
            return new UserStatus(0, "Logged in", "The user is logged in to Spotify.");
        }
        if (CAPABILITIES.equals(topic)) {
            // Every caller gets on-demand play here, whatever the account; the Spotify app reports
            // false for users without a Premium subscription.
            return new Capabilities(true);
        }
        if (PLAYER_STATE.equals(topic)) {
            return playerState();
        }
        return null;
    }

    private void call(int requestId, String uri, DataObject kwargs) {
        Object result;
        boolean stateChanged = true;
        if (GET_CAPABILITIES.equals(uri)) {
            result = new Capabilities(true);
            stateChanged = false;
        } else if (GET_PLAYER_STATE.equals(uri)) {
            result = playerState();
            stateChanged = false;
        } else if (PLAY_URI.equals(uri)) {
            String playUri = playUriOf(kwargs);
            // Only a missing or empty uri is refused; any other string, whether or not it names
            // something in the Spotify catalog, becomes the playing context, whereas the Spotify
            // app rejects URIs it cannot resolve.
            if (playUri == null || playUri.isEmpty()) {
                send(8, 48, requestId, new java.util.HashMap<String, Object>(), "com.spotify.error.invalid_uri");
                return;
            }
            contextUri = playUri;
            trackIndex = 0;
            startTrack();
            result = new Empty();
        } else if (PAUSE.equals(uri)) {
            if (!paused) {
                positionMs = position();
                paused = true;
                handler.removeCallbacks(trackEnd);
            }
            result = new Empty();
        } else if (RESUME.equals(uri)) {
            if (paused && contextUri != null) {
                paused = false;
                resumedAt = SystemClock.uptimeMillis();
                handler.postDelayed(trackEnd, TRACK_DURATION_MS - positionMs);
            }
            result = new Empty();
        } else if (SKIP_NEXT.equals(uri)) {
            if (contextUri != null) {
                trackIndex++;
                startTrack();
            }
            result = new Empty();
        } else if (SKIP_PREVIOUS.equals(uri)) {
            if (contextUri != null) {
                trackIndex = Math.max(0, trackIndex - 1);
                startTrack();
            }
            result = new Empty();
        } else {
            send(8, 48, requestId, new java.util.HashMap<String, Object>(), "com.spotify.error.unknown_topic");
            return;
        }
        send(50, requestId, new java.util.HashMap<String, Object>(), new java.util.ArrayList<Object>(), result);
        if (stateChanged) {
            publish(PLAYER_STATE, playerState());
        }
    }

    private String playUriOf(DataObject kwargs) {
        try {
            Map<?, ?> params = kwargs == null ? null : kwargs.deserialize2(Map.class);
            Object value = params == null ? null : params.get("uri");
            return value == null ? null : value.toString();
        } catch (CodecException e) {
            return null;
        }
    }

    private void startTrack() {
        handler.removeCallbacks(trackEnd);
        positionMs = 0;
        paused = false;
        resumedAt = SystemClock.uptimeMillis();
        handler.postDelayed(trackEnd, TRACK_DURATION_MS);
    }

    private synchronized void onTrackEnd() {
        trackIndex++;
        startTrack();
        publish(PLAYER_STATE, playerState());
    }

    private long position() {
        return paused ? positionMs : positionMs + SystemClock.uptimeMillis() - resumedAt;
    }

    private PlayerState playerState() {
        if (contextUri == null) {
            return new PlayerState(null, true, 0f, 0L);
        }
        int number = trackIndex + 1;
        // Each track is made up from the context URI and its 1-based number, e.g. trackIndex 2
        // under context "c" gives "Track 3" by "Artist 3" with uri "c:3", lasting
        // TRACK_DURATION_MS; the Spotify app reports the real track's metadata and length.
        Track track = new Track(new Artist("Artist " + number, contextUri),
                new Album(contextUri, contextUri), TRACK_DURATION_MS,
                "Track " + number, contextUri + ":" + number, new ImageUri(""));
        return new PlayerState(track, paused, paused ? 0f : 1f, Math.min(position(), TRACK_DURATION_MS));
    }

    private void publish(String topic, Object value) {
        for (Map.Entry<Integer, String> entry : new HashMap<>(subscriptions).entrySet()) {
            if (topic.equals(entry.getValue())) {
                send(36, entry.getKey(), ++nextPublicationId, new java.util.HashMap<String, Object>(),
                        new java.util.ArrayList<Object>(), value);
            }
        }
    }

    private void send(Object... parts) {
        if (client != null) {
            client.send(codec.serialize2(Arrays.asList(parts)));
        }
    }
}

/*
 * Connects SpotifyAppRemote inside Robolectric and drives user, capability and player calls
 * through it, with results, events and errors delivered only when the main looper is idled. A
 * second test uses ProtocolRemoteClient alone: outgoing frames are captured as strings through its
 * sender, and replies are fed in through receive, which returns whether a frame was routed. It
 * ends with a GsonCodec round trip of a Track.
 */
package com.project.mocha_patient.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.dispatch.ProtocolRemoteClient;
import app.protocol.Codec;
import app.protocol.gson.GsonCodec;

import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.types.Album;
import com.spotify.protocol.types.Artist;
import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.ImageUri;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app-remote message layer (app/ and appremote/internal) against the stand-in Spotify app. */
@RunWith(RobolectricTestRunner.class)
public class AppRemoteTest {

    @Test
    public void userStatusCapabilitiesPlaybackAndUnsubscribeGoThroughTheCallLayer() {
        // A one-element array lets the listener hand the connected remote out of the anonymous
        // class.
        final SpotifyAppRemote[] remote = new SpotifyAppRemote[1];
        SpotifyAppRemote.connect(RuntimeEnvironment.getApplication(),
                new ConnectionParams.Builder("client").setRedirectUri("http://x/").showAuthView(true).build(),
                new Connector.ConnectionListener() {
                    public void onConnected(SpotifyAppRemote r) { remote[0] = r; }
                    // A failed connection fails the test at once.
                    public void onFailure(Throwable error) { throw new AssertionError(error); }
                });
        // Connection completes only when the main looper runs its queued work.
        ShadowLooper.idleMainLooper();
        assertTrue(remote[0].isConnected());

        List<Object> got = new ArrayList<>();
        remote[0].getUserApi().subscribeToUserStatus().setEventCallback(s -> got.add(s.isLoggedIn()));
        remote[0].getUserApi().getCapabilities().setResultCallback(c -> got.add(c.canPlayOnDemand));
        remote[0].getPlayerApi().play("").setErrorCallback(e -> got.add("error"));
        // After this idle all three callbacks have fired, one of them on the play call's error
        // path.
        ShadowLooper.idleMainLooper();
        assertEquals(3, got.size());
        // true comes from the login status or the capability flag, "error" from the failed play.
        assertTrue(got.contains(true) && got.contains("error"));

        List<String> tracks = new ArrayList<>();
        com.spotify.protocol.client.Subscription<PlayerState> states = remote[0].getPlayerApi().subscribeToPlayerState();
        states.setEventCallback(s -> { if (s.track != null) tracks.add(s.track.name); });
        remote[0].getPlayerApi().play("spotify:playlist:p1");
        ShadowLooper.idleMainLooper();
        // At least one state with a track arrived after starting the playlist; the count is kept
        // to show that cancel stops further events.
        int seen = tracks.size();
        assertTrue(seen > 0);
        states.cancel();
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES); // the next track starts, nobody listens any more
        assertEquals(seen, tracks.size());

        SpotifyAppRemote.disconnect(remote[0]);
        assertFalse(remote[0].isConnected());
        List<Throwable> errors = new ArrayList<>();
        // After disconnect a call still returns a result object but reports exactly one error once
        // the looper idles.
        remote[0].getPlayerApi().pause().setErrorCallback(errors::add);
        ShadowLooper.idleMainLooper();
        assertEquals(1, errors.size());
    }

    @Test
    public void messagesAreEncodedRoutedAndRejected() throws Exception {
        List<String> sent = new ArrayList<>();
        // Every frame the client sends lands in sent in order, so sent.get(0) is the hello.
        ProtocolRemoteClient client = new ProtocolRemoteClient(GsonCodec.create2(), sent::add);
        boolean[] connected = {false};
        client.hello("spotify", new ProtocolRemoteClient.ConnectionListener() {
            public void onConnected() { connected[0] = true; }
            public void onDisconnected(Throwable reason) { }
        });
        assertEquals("[1,\"spotify\",{}]", sent.get(0));
        // receive returns true for a frame it routes; this one completes the handshake and
        // triggers onConnected.
        assertTrue(client.receive("[2,7,{}]"));
        assertTrue(connected[0]);

        List<Object> got = new ArrayList<>();
        client.call("com.spotify.get_capabilities", Capabilities.class).setResultCallback(c -> got.add(c.canPlayOnDemand));
        client.call("com.spotify.nothing", Capabilities.class).setErrorCallback(e -> got.add(e.getMessage()));
        // Each call sends one frame at once: 48 at index 0, a per-call number at index 1 and the
        // topic at index 3.
        JSONArray first = new JSONArray(sent.get(1)), second = new JSONArray(sent.get(2));
        assertEquals(48, first.getInt(0));
        assertEquals("com.spotify.get_capabilities", first.getString(3));
        // A frame starting with 50 and carrying the first call's number resolves its result with
        // canPlayOnDemand false.
        assertTrue(client.receive("[50," + first.getInt(1) + ",{},[],{\"canPlayOnDemand\":false}]"));
        // A frame starting with 8, naming 48 and the second call's number, fails that call with a
        // message containing the error topic.
        assertTrue(client.receive("[8,48," + second.getInt(1) + ",{},\"com.spotify.error.unknown_topic\"]"));
        assertEquals(false, got.get(0));
        assertTrue(String.valueOf(got.get(1)).contains("unknown_topic"));

        assertFalse(client.receive("[35,1]"));     // a type nobody routes
        assertFalse(client.receive("not json"));  // malformed

        Codec codec = GsonCodec.create2();
        Track track = new Track(new Artist("Ann", "spotify:artist:a"), new Album("Calm", "spotify:album:c"), 1000L,
                "Song", "spotify:track:t", new ImageUri("spotify:image:abc"));
        String json = codec.serialize2(track);
        // The ImageUri field is written as a plain string under imageUri, not as a nested object.
        assertTrue(json, json.contains("\"imageUri\":\"spotify:image:abc\""));
        // parse expects an array, so the object is wrapped in one and read back from index 0.
        Track back = codec.parse("[" + json + "]").getObject(0).deserialize2(Track.class);
        assertEquals("spotify:image:abc", back.imageUri.raw);
        assertNotNull(back.artist);
        // The nested artist comes back intact along with the image URI.
        assertEquals("Ann", back.artist.name);
    }
}

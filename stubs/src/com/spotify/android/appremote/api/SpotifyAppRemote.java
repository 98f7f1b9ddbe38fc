// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.SpotifyAppRemote.
// The connection runs the SDK's own protocol layer (app.dispatch / app.protocol in src/main/java)
// against SpotifyAppDevice, the stand-in for the Spotify app on the phone; no network.
package com.spotify.android.appremote.api;

import android.content.Context;

import app.dispatch.ProtocolRemoteClient;
import app.protocol.gson.GsonCodec;

import com.spotify.android.appremote.api.error.CouldNotFindSpotifyApp;
import com.spotify.android.appremote.internal.PlayerApiImpl;
import com.spotify.android.appremote.internal.SpotifyAppDevice;
import com.spotify.android.appremote.internal.k;
import com.spotify.android.appremote.internal.l;
import com.spotify.android.appremote.internal.m;
import com.spotify.android.appremote.internal.n;

public class SpotifyAppRemote {
    private final ProtocolRemoteClient client;
    private final PlayerApi playerApi;
    private final UserApi userApi;
    private volatile boolean connected;
    /** Set once the Spotify app has welcomed this remote. */
    private boolean welcomed;

    private SpotifyAppRemote(ProtocolRemoteClient client) {
        this.client = client;
        // Every call first checks that this remote is still connected.
        m strictClient = new m(client);
        strictClient.f(new k(this));
        this.playerApi = new PlayerApiImpl(strictClient);
        this.userApi = new n(strictClient);
    }

    public static boolean isSpotifyInstalled(Context context) {
        return new l().e(context);
    }

    /**
     * params is never read, so its client id, redirect URI and auth-view flag change nothing here,
     * unlike the SDK, which uses them to get the user's authorization from the Spotify app.
     */
    public static void connect(Context context, ConnectionParams params,
                               final Connector.ConnectionListener listener) {
        try {
            new l().c(context);
        } catch (CouldNotFindSpotifyApp e) {
            listener.onFailure(e);
            return;
        }
        final SpotifyAppDevice device = SpotifyAppDevice.getInstance();
        final ProtocolRemoteClient client = new ProtocolRemoteClient(GsonCodec.create2(), device::receive);
        final SpotifyAppRemote remote = new SpotifyAppRemote(client);
        device.attach(client::receive);
        client.hello("spotify", new ProtocolRemoteClient.ConnectionListener() {
            @Override
            public void onConnected() {
                remote.connected = true;
                remote.welcomed = true;
                listener.onConnected(remote);
            }

            @Override
            public void onDisconnected(Throwable reason) {
                remote.connected = false;
                if (!remote.welcomed) {
                    listener.onFailure(reason);
                }
            }
        });
    }

    public static void disconnect(SpotifyAppRemote remote) {
        if (remote != null && remote.connected) {
            remote.connected = false;
            remote.client.goodbye();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Only the player and user APIs are offered; the SDK's remote also gives images, content and
     * Connect APIs.
     */
    public PlayerApi getPlayerApi() {
        return playerApi;
    }

    public UserApi getUserApi() {
        return userApi;
    }
}

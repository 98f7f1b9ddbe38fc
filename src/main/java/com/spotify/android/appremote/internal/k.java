/*
 * Connection check for m's list of a_2 checks: b reports whether the given SpotifyAppRemote is
 * connected, and a supplies the SpotifyDisconnectedException that m delivers when it is not.
 */
package com.spotify.android.appremote.internal;

import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.android.appremote.api.error.SpotifyDisconnectedException;

public class k implements m.a_2 {
  private final SpotifyAppRemote a;

  public k(SpotifyAppRemote connection) {
    this.a = connection;
  }

  @Override
  public Throwable a() {
    return new SpotifyDisconnectedException();
  }

  @Override
  public boolean b() {
    return this.a.isConnected();
  }
}

package com.spotify.android.appremote.internal;

public class k implements m.a_2 {
  private final d.g.a.a.a.k a;

  public k(d.g.a.a.a.k connection) {
    this.a = connection;
  }

  @Override
  public Throwable a() {
    return new d.g.a.a.a.m.g_2();
  }

  @Override
  public boolean b() {
    return this.a.h();
  }
}

package com.spotify.android.appremote.internal;

import android.content.Context;

import com.spotify.base.annotations.NotNull;
import com.spotify.base.annotations.Nullable;

import d.g.a.a.a.m.b_2;

import java.lang.reflect.InvocationTargetException;

public class l {
  @Nullable
  private static e_2 a() {
    return d("com.spotify.android.appremote.internal.DebugSpotifyLocator");
  }

  @Nullable
  private static e_2 b() {
    return d("com.spotify.android.appremote.internal.ReleaseSpotifyLocator");
  }

  @Nullable
  private static e_2 d(String path) {
    try {
      Class<e_2> possibleS = e_2.class;
      Class possibleC = Class.forName(path);
      if (possibleS.isAssignableFrom(possibleC)) {
        return (e_2) possibleC.getConstructor().newInstance();
      }
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
        | InvocationTargetException ex) {
      // Ignore
    }
    return null;
  }

  @Nullable
  public String c(@NotNull Context context) throws b_2 {
    e_2 debugLocator = a();
    if (debugLocator != null) {
      return debugLocator.a(context);
    }

    e_2 releaseLocator = b();
    if (releaseLocator != null) {
      return releaseLocator.a(context);
    }

    throw new b_2();
  }

  public boolean e(@NotNull Context context) {
    try {
      return c(context) != null;
    } catch (b_2 ex) {
      return false;
    }
  }
}

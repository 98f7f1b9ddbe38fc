/*
 * Finds the package name of the app to connect to. It tries a debug locator class and then a
 * release locator class, each loaded by name through reflection. c answers from the first class
 * that exists and throws CouldNotFindSpotifyApp when neither does. e turns that into a boolean,
 * which is also false when the locator returns null.
 */
package com.spotify.android.appremote.internal;

import android.content.Context;

import com.spotify.base.annotations.NotNull;
import com.spotify.base.annotations.Nullable;

import com.spotify.android.appremote.api.error.CouldNotFindSpotifyApp;

import java.lang.reflect.InvocationTargetException;

public class l {
  @Nullable
  private static SpotifyLocator a() {
    return d("com.spotify.android.appremote.internal.DebugSpotifyLocator");
  }

  @Nullable
  private static SpotifyLocator b() {
    return d("com.spotify.android.appremote.internal.ReleaseSpotifyLocator");
  }

  @Nullable
  private static SpotifyLocator d(String path) {
    // A missing class, a class that is not a SpotifyLocator, or a failed construction all yield
    // null, so the caller moves on to the next candidate.
    try {
      Class<SpotifyLocator> possibleS = SpotifyLocator.class;
      Class possibleC = Class.forName(path);
      if (possibleS.isAssignableFrom(possibleC)) {
        // Requires a public no-argument constructor.
        return (SpotifyLocator) possibleC.getConstructor().newInstance();
      }
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
        | InvocationTargetException ex) {
      // Ignore
    }
    return null;
  }

  @Nullable
  public String c(@NotNull Context context) throws CouldNotFindSpotifyApp {
    SpotifyLocator debugLocator = a();
    if (debugLocator != null) {
      // Once the debug class exists, its answer is returned as is, even null, and the release
      // class is not tried.
      return debugLocator.getSpotifyPackageName(context);
    }

    SpotifyLocator releaseLocator = b();
    if (releaseLocator != null) {
      return releaseLocator.getSpotifyPackageName(context);
    }

    throw new CouldNotFindSpotifyApp();
  }

  public boolean e(@NotNull Context context) {
    try {
      return c(context) != null;
    } catch (CouldNotFindSpotifyApp ex) {
      return false;
    }
  }
}

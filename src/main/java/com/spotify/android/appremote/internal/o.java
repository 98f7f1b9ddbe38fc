package com.spotify.android.appremote.internal;

/**
 * Static convenience methods that help to determine whether a condition is met.
 */
public final class o {

    public static <T> T a(T object) {
        if(object == null) {
            throw new NullPointerException("The object is expected to be not null");
        }

        return object;
    }

}

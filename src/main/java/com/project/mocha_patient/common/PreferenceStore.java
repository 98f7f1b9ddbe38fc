/*
 * A general key-value store over one private preferences file, with string and int getters and
 * setters and a remove method; each write commits synchronously.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
  private static String prefName = "mocha-patient-preference";

  public static void remove(Context context, String key) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(prefName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();

    editor.remove(key);
    editor.commit();
  }

  public static String getString2(Context context, String key) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(prefName, Context.MODE_PRIVATE);

    // A missing key gives an empty string; reading a key that was stored as an int throws
    // ClassCastException.
    return pref.getString(key, "");
  }

  public static int getInt2(Context context, String key) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(prefName, Context.MODE_PRIVATE);

    // A missing key gives 0, so an absent key looks the same as a stored 0.
    return pref.getInt(key, 0);
  }

  public static void putString(Context context, String key, String value) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(prefName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();

    // null is stored as an empty string, so getString2 cannot tell null, empty and missing values
    // apart.
    editor.putString(key, value == null ? "" : value);
    editor.commit();
  }

  public static void putInt(Context context, String key, int value) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(prefName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();

    editor.putInt(key, value);
    editor.commit();
  }
}

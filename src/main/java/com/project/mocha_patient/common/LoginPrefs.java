/*
 * Keeps the login token in one private preferences file. saveToken and getToken use the same key,
 * and clearLogin empties the whole file.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginPrefs {
  private static String loginPrefsName = "mcancersurvivor-android-login";
  private static String tokenKey = "mcancersurvivor_token";


  public static void clearLogin(Context context) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(loginPrefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();

    editor.clear();
    // commit writes synchronously before it returns.
    editor.commit();
  }

  public static String getToken(Context context) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(loginPrefsName, Context.MODE_PRIVATE);

    // Returns an empty string when no token has been saved or after clearLogin.
    return pref.getString(tokenKey, "");
  }

  public static void saveToken(Context context, String token) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(loginPrefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();

    editor.putString(tokenKey, token);
    editor.commit();
  }
}

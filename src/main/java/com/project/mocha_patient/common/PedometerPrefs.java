/*
 * Stores one integer pedometer type under the key TYPE in its own private preferences file; the
 * value is 0 until it is set.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PedometerPrefs {
  private static String prefName = "mocha-pedometer";

  public static int getType(Context context) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(prefName, Context.MODE_PRIVATE);

    return pref.getInt("TYPE", 0);
  }

  public static void setType(Context context, int type) {
    SharedPreferences pref = context.getApplicationContext()
        .getSharedPreferences(prefName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();

    editor.putInt("TYPE", type);
    // commit is synchronous, so getType sees the new value right after this returns.
    editor.commit();
  }
}

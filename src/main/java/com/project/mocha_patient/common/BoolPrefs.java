/*
 * Stores boolean flags in the "BoolStatus" SharedPreferences file of the application context,
 * opened with mode 0 (Context.MODE_PRIVATE). A key that was never written reads as false, so isSet
 * and getBool give the same answer.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.content.SharedPreferences;

public class BoolPrefs {
    public static boolean getBool(Context context, String key) {
        return context.getApplicationContext()
                .getSharedPreferences("BoolStatus", 0)
                .getBoolean(key, false);
    }

    public static boolean isSet(Context context, String key) {
        return getBool(context, key);
    }

    private static void putBool(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("BoolStatus", 0)
                .edit();
        editor.putBoolean(key, value);
        // commit writes to storage synchronously before it returns, so a getBool that follows sees
        // the new value.
        editor.commit();
    }

    public static void setTrue(Context context, String key) {
        putBool(context, key, true);
    }

    public static void setBool(Context context, String key, boolean value) {
        putBool(context, key, value);
    }
}

/*
 * Persists at most one FitbitToken per app user as JSON under a single key, in a private
 * SharedPreferences file whose name is derived from that user name. save, clear and load all go
 * through prefsName, so a token saved for one user is only seen by load with the same name.
 */
package com.project.mocha_patient.fitbit;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.mocha_patient.common.JsonUtil;

public final class FitbitTokenStore {

    private static final String prefsName(String userName) {
        return "FITBIT_PREFIX_" + userName;
    }

    public static void save(Context context, FitbitToken token) {
        String name = prefsName(token.getUserName());
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(name, 0).edit();
        editor.putString("FITBIT_DATA_KEY", JsonUtil.toJson(token));
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static void clear(Context context, String userName) {
        String name = prefsName(userName);
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(name, 0).edit();
        editor.remove("FITBIT_DATA_KEY");
        editor.commit();
    }

    public static FitbitToken load(Context context, String userName) {
        String name = prefsName(userName);
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(name, 0);
        String json = sharedPref.getString("FITBIT_DATA_KEY", null);
        FitbitToken token = JsonUtil.fromJson(json, FitbitToken.class);
        return token;
    }

}

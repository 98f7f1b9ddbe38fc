/*
 * Saves objects as JSON strings in PreferenceStore and reads them back into a given class.
 */
package com.project.mocha_patient.common;

import android.content.Context;

public class ObjectPrefs {
    public static <T> T getObject(Context context, String key, Class<T> objectClass) {
        String json = "";
        try {
            json = PreferenceStore.getString2(context, key);
            // Missing or empty JSON returns null. Any exception while reading or parsing is
            // printed and also returns null.
            if (json == null || json.isEmpty())
                return null;

            return JsonUtil.fromJson(json, objectClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> void putObject(Context context, String key, T obj) {
        PreferenceStore.putString(context, key, JsonUtil.toJson(obj));
    }
}

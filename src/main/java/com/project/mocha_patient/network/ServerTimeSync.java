/*
 * Fetches server configuration, derives a clock offset from the server time, and keeps the
 * Nutritionix keys that BarcodeLookup uses. The constructor sends the request immediately. On
 * success, the response fields serverTime, nutritionIxKey and surveyLink are read in that order;
 * on both success and error, the best known key pair is pushed to BarcodeLookup. The offset and
 * the key config are statics shared by all instances, and the key JSON is also saved in
 * preferences so a failed request can fall back to it.
 */
package com.project.mocha_patient.network;

import android.content.Context;

import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.nutritionix.BarcodeLookup;
import com.project.mocha_patient.nutritionix.NutritionIxKey;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONObject;

public final class ServerTimeSync {

    private static NutritionIxKey nutritionConfig;
    /**
     * Value from AppUtils.diffInMillis between server time and device time; stays 0 until a server
     * time is parsed.
     */
    public static long timeOffset;
    private Context context = null;

    public ServerTimeSync(Context context, String username, String token) {
        this.context = context;
        fetchServerConfig(username, token);
    }


    /**
     * Returns a new Calendar set to cal's instant minus the offset and leaves the argument
     * unchanged, e.g. an offset of 60000 puts the result one minute earlier.
     */
    public static Calendar shiftCalendar(Calendar cal, long timeOffset) {
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(cal.getTimeInMillis() - timeOffset);
        return cal2;
    }

    /**
     * Uses the static cache, loading it from preferences when empty; if nothing parses, a new
     * empty config is returned but not cached, so later calls try the preference store again.
     */
    public static NutritionIxKey getNutritionConfig(Context context) {
        if (nutritionConfig == null) {
            String jsonConfig = PreferenceStore.getString2(context, "NUTRITION_KEY_STORE");
            nutritionConfig = JsonUtil.fromJson(jsonConfig, NutritionIxKey.class);
        }

        if (nutritionConfig == null) {
            return new NutritionIxKey();
        }

        Logger.log("Config-nutrition-key" + nutritionConfig.toString());
        return nutritionConfig;
    }


    /**
     * serverTime holds its own JSON text with date and time fields, which are joined with a space
     * and parsed; any failure returns null and the caller then keeps the previous offset.
     */
    private Calendar parseServerTime(String responseString) {
        Calendar serverDate = null;
        JSONObject configJson;
        try {
            configJson = new JSONObject(responseString);
            String date = configJson.getString("date");
            String time = configJson.getString("time");

            String dateAndTime = date + " " + time;
            serverDate = AppUtils.parseDateTime(dateAndTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverDate;
    }

    private void storeNutritionKey(String json) {
        // The static is overwritten even with null, in which case getNutritionConfig reloads from
        // preferences; only JSON that parses is saved.
        nutritionConfig = JsonUtil.fromJson(json, NutritionIxKey.class);

        if (nutritionConfig != null) {
            PreferenceStore.putString(context, "NUTRITION_KEY_STORE", json);
            Logger.log("Config-nutrition-key" + nutritionConfig.toString());
        }
    }


    public void fetchServerConfig(String username, String token) {

        VolleyRequest volleyRequest = VolleyRequest.create(context);
        volleyRequest.setUrl(ApiUrls.getConfigurationUrl(username, token));
        volleyRequest.setResponseListener(new VolleyRequest.ResponseListener() {

            @Override
            public void onResponse(final JSONObject object, Object id) {

                // Fields are read in sequence inside one try, so a missing nutritionIxKey leaves
                // the offset updated but skips both the key and the survey link.
                try {
                    String serverDateTime = object.getString("serverTime");
                    Calendar serverCalendar = parseServerTime(serverDateTime);
                    if (serverCalendar != null) {
                        timeOffset = AppUtils.diffInMillis(serverCalendar, Calendar.getInstance());
                        Logger.log("serverCalendar = " + serverCalendar.toString()
                                + ", offset = " + timeOffset + " seconds");
                    }

                    String jsonNutritionKey = object.getString("nutritionIxKey");
                    storeNutritionKey(jsonNutritionKey);

                    String surveyLink = object.getString("surveyLink");
                    PreferenceStore.putString(context, "survey_link", surveyLink);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try so keys are pushed even when parsing failed, falling back to
                // stored or empty values.
                NutritionIxKey config = getNutritionConfig(context);
                BarcodeLookup.setDefaultKeys(config.getAppId(), config.getAppKey());
            }
        });

        volleyRequest.setErrorListener(new VolleyRequest.ErrorListener() {

            @Override
            public void onError(VolleyError error) {
                // On a request error, the stored keys, or an empty config, are still handed to
                // BarcodeLookup.
                NutritionIxKey config = getNutritionConfig(context);
                BarcodeLookup.setDefaultKeys(config.getAppId(), config.getAppKey());
            }
        });

        volleyRequest.send();

    }
}

/*
 * Asks the server for the logged-in user's reminders over a range of dates and sets an alarm
 * through AlarmScheduler for each reminder that is still in the future. fetchReminders stores the
 * context and sends the request, and the response callback passes the JSON to
 * scheduleFromResponse, which uses that stored context.
 */
package com.project.mocha_patient.alarm;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.UserCache;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReminderFetcher {
    private LoginUser user;
    private Context context;

    /**
     * Returns true when diffInMillis(now, target) is negative; scheduleFromResponse treats that as
     * a time still to come.
     */
    public static boolean isFutureTime(String date, String time) {
        Calendar now = Calendar.getInstance();
        Calendar target = AppUtils.parseDateTime(date + " " + time);
        long diff = AppUtils.diffInMillis(now, target);
        return diff < 0;
    }

    /**
     * Parse the response results to set reminder alarms
     */
    private void scheduleFromResponse(JSONObject json) {
        try{
            // A total count of 0 returns before "itemarray" is read.
            int count = json.getInt("totalcount");
            if(count == 0) {
                return;
            }

            JSONArray array = json.getJSONArray("itemarray");
            for(int i = 0; i < array.length();i++) {
                JSONObject item = array.getJSONObject(i);
                String msg = item.getString("msg_content");
                String date = item.getString("msg_date");
                String time = item.getString("time");
                String location = item.getString("location");
                // Past reminders are skipped; each future one is passed to scheduleReminder.
                if(isFutureTime(date, time)) {
                    AlarmScheduler.scheduleReminder(context, date, time, location, msg);
                    Logger.log("Reminder Alarms set: "+ date +" " + time);
                }
            }
        } catch (Exception e) {
            // A JSON error stops the loop, but alarms already set for earlier items stay in place;
            // the user sees a parsing-error toast.
            e.printStackTrace();
            Toast.makeText(context, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void fetchReminders(Context ctx, String startDate, String endDate) {
        // Stored for the response callback, which schedules alarms and shows toasts with it.
        this.context = ctx;
        user = LoginUser.fromApplication((Application)ctx.getApplicationContext());
        if(user == null) {
            Logger.log("LoginUser is null, do nothing here!");
            return;
        }

        HttpRequest request = HttpRequest.create(ctx);
        // The range runs from 00:00:00 on the start date to 23:59:59 on the end date, so both end
        // days are included in full.
        request.setUrl(ApiUrls.getReminderUrl(user.username, user.token,
                UserCache.accountId,
                startDate, "00:00:00",
                endDate, "23:59:59"
        ));
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestCode, JSONObject json) {
                scheduleFromResponse(json);
            }
        });
        request.execute();
    }
}

/*
 * Handles the app's alarm broadcasts and chooses the work by the AlarmType extra, which
 * AlarmScheduler sets. Type 11 shows a reminder as a notification and also opens
 * AlarmNotificationDlg. Type 10 runs StepsAlarmWorker. Type 12 fetches today's exercise list and
 * notifies the user when tasks have status 0. Any other type, including a missing extra (0), does
 * nothing.
 */
package com.project.mocha_patient.alarm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.mocha_patient.activity.ExerciseListItem;
import com.project.mocha_patient.activity.ExerciseWeeklyScheduleActivity;
import com.project.mocha_patient.activity.VideoItem;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.notification.NotificationHelper;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	int type = intent.getIntExtra("AlarmType", 0);
        Logger.log("Receive AlarmReceiver >>>> type=" + type);

        if(type == 11) {
            showReminder(context, intent);
        }
        if(type == 10) {
        	StepsAlarmWorker checkStepsAlarmWorker = new StepsAlarmWorker();
        	// The worker runs right away on the receiver's thread, inside onReceive.
        	checkStepsAlarmWorker.run(context);
        }

        if(type == 12) {
            checkCompliance(context);
        }
    }

    private void checkCompliance(Context context) {
        Logger.log("Alarm: Received the compliance checking");
        // Without a logged-in user, or without a stored token, the check stops before any request
        // is sent.
        LoginUser loginUser = LoginUser.fromApplication((Application)context.getApplicationContext());
        if(loginUser == null) {
            Logger.log("It's not a login user, ignore the notification...");
            return;
        }

        String token = LoginPrefs.getToken(context);
        if(token == null || token.isEmpty()) {
            Logger.log("checkExerciseList -> token is null");
            return;
        }

        String today = AppUtils.dateStringAfterDays(0);
        VolleyRequest request = VolleyRequest.create(context);
        // The stored token only has to be non-empty; the URL itself takes its token from
        // loginUser.
        request.setUrl(ApiUrls.getExerciseListUrl(
                loginUser.username,
                loginUser.token,
                loginUser.username,
                today));
        request.setMethod(VolleyRequest.HttpMethod.GET);
        request.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, Object userData) {
                // Notifies only when something is unfinished. For example, two videos and one
                // regular exercise with status 0 give "You have 3 exercise tasks that haven't
                // finished".
                int count = countIncompleteExercises(response);
                if(count > 0) {
                    String tip = "You have " + count+" exercise tasks that haven't finished";
                    NotificationHelper.create(context).show("MOCHA exercise", tip, ExerciseWeeklyScheduleActivity.class);
                }
            }
        });
        request.send();
    }

    /**
     * Counts entries with status 0 in both the "videos" and "regulars" arrays under "exercises".
     * It returns 0 when "exercises" is missing. On any parse error, for example when either array
     * is missing, it also returns 0, and entries counted before the error are dropped.
     */
    private int countIncompleteExercises(JSONObject response) {
        try{
            if(!response.has("exercises")) {
                Logger.log("There is no exercise found!");
                return 0;
            }
            JSONObject obj = response.getJSONObject("exercises");
            JSONArray videos = obj.getJSONArray("videos");
            int undone = 0;

            for(int i = 0; i < videos.length(); i++) {
                String json = videos.getJSONObject(i).toString();
                VideoItem video = JsonUtil.fromJson(json, VideoItem.class);
                if(video.getStatus() == 0) {
                    undone++;
                }
            }

            JSONArray exercises = obj.getJSONArray("regulars");

            for(int i = 0; i < exercises.length(); i++) {
                String json = exercises.getJSONObject(i).toString();
                ExerciseListItem exercise = JsonUtil.fromJson(json, ExerciseListItem.class);
                if(exercise.getStatus() == 0) {
                    undone++;
                }
            }
            return undone;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void showReminder(Context context, Intent intent) {
        String time = intent.getStringExtra("time");
        String msg = intent.getStringExtra("message");
        String location = intent.getStringExtra("location");
        NotificationHelper notificationHelper = NotificationHelper.create(context);
        // The notification has no target activity. The dialog activity is opened as well, and
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
        notificationHelper.show("MOCHA Reminder", msg, null);
        
        Intent i = new Intent(context, AlarmNotificationDlg.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("time", time);
        i.putExtra("message", msg);
        i.putExtra("location", location);
        context.startActivity(i);
    }
}

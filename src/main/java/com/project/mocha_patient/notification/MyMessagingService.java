/*
 * Receives Firebase data messages and passes their message text to JobSchedulerService by
 * scheduling a one-off job, so the push is handled outside this callback.
 */
package com.project.mocha_patient.notification;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.project.mocha_patient.common.Logger;

import java.util.Calendar;

public class MyMessagingService extends FirebaseMessagingService {

    /**
     * Every push uses this same id, so a new schedule call replaces a job with id 1 that is still
     * pending.
     */
    private static final int JOB_ID = 1;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // the payload is carried in the data attributes
        Logger.log("From: " + remoteMessage.getFrom());

        // A push with no data entries schedules nothing; a data map without a message key
        // schedules a job whose payload is null, which PushMessage reads as UNKNOWN.
        if (remoteMessage.getData().size() > 0) {
            Logger.log("Message data payload: " + remoteMessage.getData());
            String msg = remoteMessage.getData().get("message");

            scheduleJob(msg);
        }
    }

    private void scheduleJob(String message) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("UserData", message);
        // The 100 ms override deadline makes the job run within that time even when no other
        // condition is met.
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID,
                new ComponentName(getBaseContext(),
                        JobSchedulerService.class))
                .setOverrideDeadline(100)
                .setExtras(bundle)
                .build();

        JobScheduler js = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
            Logger.log("Success-> Schedule is running "
                    + Calendar.getInstance().getTimeInMillis());
        }
    }


}

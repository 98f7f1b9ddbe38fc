/*
 * Runs each push payload that MyMessagingService schedules as a background job. It first requires
 * a logged-in user and restores the session from the stored login JSON, then parses the payload
 * into a PushMessage and acts on its type. Force-logout, new-message and new-reminder pushes are
 * announced to the rest of the app through broadcasts, and message and motivation pushes may also
 * post a status-bar notification through NotificationHelper. Motivation pushes, and message pushes
 * in the physician app, start a network fetch whose callbacks store the result and call
 * jobFinished; the workPending flag tells onStartJob whether to keep the job alive for them.
 */
package com.project.mocha_patient.notification;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PersistableBundle;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.project.mocha_patient.HomeActivity;
import com.project.mocha_patient.PhysicianHomeActivity;
import com.project.mocha_patient.R;
import com.project.mocha_patient.alarm.ReminderFetcher;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.login.SignResponseData;
import com.project.mocha_patient.message.IndividualMsgActivity;
import com.project.mocha_patient.message.MessageCountStore;
import com.project.mocha_patient.motivation.MotivationData;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.physician_home.ChattingHistoryRecord;
import com.project.mocha_patient.message.HeadImageStore;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.UserCache;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class JobSchedulerService extends JobService {

    /**
     * Session user read at job start; the handlers use its username and token for request URLs,
     * unread counters and the force-logout match.
     */
    private LoginUser user;

    /**
     * Set to true only by fetchMotivation and fetchMessages, just before they send a request;
     * cleared at each job start and returned from onStartJob.
     */
    private boolean workPending;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Without a logged-in user the job ends at once and the payload is dropped, as it also is
        // when the stored login JSON is empty or cannot be parsed.
        user = LoginUser.fromApplication(getApplication());
        if (user == null) {
            Logger.log("It's not a login user, ignore the notification...");
            return false;
        }

        String loginPrefs = LoginPrefs.getToken(this);
        if (loginPrefs == null || loginPrefs.isEmpty()) {
            return false;
        }
        SignResponseData data = JsonUtil.fromJson(loginPrefs, SignResponseData.class);
        if (data == null) {
            return false;
        }
        Logger.log(">>>" + data.toString());
        // Writes the session fields from the login response to the application; the music-therapy
        // flag is true only when the stored value is exactly 1.
        LoginUser.saveUser(getApplication(), data.getMRN(), data.getUserName(), data.getFirstName(),
                data.getLastName(), data.getToken(), data.getEmail(), data.getWeight(),
                data.getMusicTherapyEnabled() == 1);

        // The user type decides below, through LoginKeeper.isPhysicianApp, which branch of each
        // push type runs.
        LoginKeeper.setUserType(data.getRegType());

        PersistableBundle extras = params.getExtras();
        // The key matches the one MyMessagingService stores the raw push text under; a null value
        // yields a PushMessage of type UNKNOWN, which no branch handles, so onStartJob returns
        // false.
        String userData = extras.getString("UserData");
        Logger.log("JobSchedule->" + userData);
        workPending = false;
        handlePushMessage(params, userData);

        // Returning true while a network fetch is pending keeps the job running until the
        // callbacks call jobFinished; otherwise the job is already finished.
        return workPending;
    }

    @Override
    public boolean onStopJob(JobParameters param) {
        return false;
    }

    private void handlePushMessage(final JobParameters params, String payload) {
        Logger.log("Received Push Message->" + payload);
        // A payload has exactly one type, so at most one of the following type blocks runs even
        // though they are separate if statements.
        PushMessage message = new PushMessage(payload);
        // The username is trimmed before comparing, so spaces around it in the payload still match
        // the logged-in name.
        if (message.getType() == PushMessage.PushMessageType.FORCE_LOGOUT
                && message.getUserName().trim().equals(user.username)) {
            // only when the push targets the logged-in user
            Intent intent = new Intent("force_logout");
            sendBroadcast(intent);

            jobFinished(params, false);
        }

        // The notification is posted before the fetch starts, so it shows even if the request
        // later fails.
        if (message.getType() == PushMessage.PushMessageType.MOTIVATION) {
            notifyUser("New Daily Topic", message.getContent(), PushMessage.PushMessageType.MOTIVATION);
            // get the motivation from server
            fetchMotivation(params);
        }

        if (message.getType() == PushMessage.PushMessageType.MESSAGE) {
            final String sender = message.getUserName();
            String tips = null;

            // Sent for every message push, before the chat-screen check, so listeners refresh
            // whether or not a notification follows.
            Intent intent = new Intent("individual_message");
            sendBroadcast(intent);

            // When the chat screen is on top, no notification or unread count is added; the
            // patient app only warns with a toast when the sender differs from the clinician held
            // in UserCache.
            if (isChatScreenShowing()) {
                if (!LoginKeeper.isPhysicianApp()) {
                    if (!UserCache.accountId.equals(sender)) {
                        Toast.makeText(this, "A new message from music therapist <" + sender + ">, please change the "
                                + "clinician to check that.", Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                if (LoginKeeper.isPhysicianApp()) {
                    tips = "A new message from patient <" + sender + ">";
                } else {
                    tips = "A new message from music therapist <" + sender + ">";

                    // the sender becomes the current clinician
                    UserCache.accountId = sender;
                    PreferenceStore.putString(this, "ds_current_clinician", sender);
                }

                // The unread counter is keyed by the sender in the physician app and by the
                // logged-in username in the patient app.
                MessageCountStore.incrementIndividualCount(this, LoginKeeper.isPhysicianApp() ? sender : user.username);

                Intent intentRefresh = new Intent("new_coming_message");
                sendBroadcast(intentRefresh);

                notifyUser(tips, message.getContent(), PushMessage.PushMessageType.MESSAGE);
            }
            // Called whether or not the chat screen is showing; it returns at once in the patient
            // app, so only the physician app refreshes history here.
            fetchMessages(params, sender);

        }

        if (message.getType() == PushMessage.PushMessageType.REMINDERS) {
            // new Reminders are created to a user
            if (LoginKeeper.isPhysicianApp() == true) {
                // The physician app ignores reminder pushes and leaves workPending false, so the
                // job ends when onStartJob returns.
                return;
            }

            final String sender = message.getUserName();
            String tips = "A new reminders from music therapist <" + sender + ">";
            Logger.log("Reminder push notification ->" + tips);
            MessageCountStore.incrementReminderCount(this, user.username);

            Intent intentRefresh = new Intent("reminders_message");
            sendBroadcast(intentRefresh);

            // refresh today's reminders
            String date = AppUtils.dateStringAfterDays(0);
            // The reminders fetch is not tracked by workPending, so the job is marked finished
            // right after the fetch starts.
            fetchRemindersAsync(date);

            jobFinished(params, false);
        }
    }

    /**
     * Picks the screen a tapped notification opens: the physician home for every type in the
     * physician app, otherwise the message screen for messages and the home screen for motivation
     * and reminders. Nothing is posted while the chat screen is on top.
     */
    private void notifyUser(String title, String content, PushMessage.PushMessageType type) {
        if (isChatScreenShowing()) {
            return; // already on the chat screen, no notification needed.
        }

        if (LoginKeeper.isPhysicianApp()) {
            NotificationHelper.create(this).show(title, content, PhysicianHomeActivity.class);
        } else {
            // notify the individual new message
            if (type == PushMessage.PushMessageType.MESSAGE) {
                NotificationHelper.create(this).show(title, content, IndividualMsgActivity.class);
            }
            if (type == PushMessage.PushMessageType.MOTIVATION) {
                NotificationHelper.create(this).show(title, content, HomeActivity.class);
            }
            if (type == PushMessage.PushMessageType.REMINDERS) {
                // reminders open the home screen
                NotificationHelper.create(this).show(title, content, HomeActivity.class);
            } else {
                return;
            }
        }
    }

    /**
     * Sets workPending before sending so onStartJob returns true; both the success and the error
     * callback end the job, and only a successful response is stored through saveMotivation.
     */
    private void fetchMotivation(JobParameters params) {
        workPending = true;
        VolleyRequest volley = VolleyRequest.create(this);
        volley.setUrl(ApiUrls.getMotivationalMessageUrl(user.username, user.token));
        volley.setMethod(VolleyRequest.HttpMethod.GET);
        volley.setResponseListener(new VolleyRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject, Object extra) {
                Logger.log("Motivation get->" + jsonObject.toString());
                saveMotivation(jsonObject);
                jobFinished(params, false);
            }
        });
        volley.setErrorListener(new VolleyRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.log("Motivation get error->" + error.getMessage());
                jobFinished(params, false);
            }
        });
        volley.send();
    }

    /**
     * All six keys are required; a missing key or wrong value type throws, the exception is caught
     * and printed, and nothing is stored.
     */
    private void saveMotivation(JSONObject jsonObject) {
        Logger.log("The motivation message->" + jsonObject.toString());
        try {
            String username = jsonObject.getString("username");
            String date = jsonObject.getString("date");
            int dayIndex = jsonObject.getInt("dayIndex");
            String topic = jsonObject.getString("msgTopic");
            String content = jsonObject.getString("msgContent");
            int isRead = jsonObject.getInt("isRead");
            MotivationData m = new MotivationData(
                    username, date, dayIndex, topic, content, isRead);

            MotivationData.saveOrUpdate(this.getContentResolver(), m);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the physician app fetches here: it requests the message history with this sender and
     * keeps the job alive until either callback calls jobFinished.
     */
    private void fetchMessages(final JobParameters params, final String sender) {
        if (!LoginKeeper.isPhysicianApp()) {
            return; // patient app need not fetch messages
        }
        workPending = true;

        VolleyRequest volley = VolleyRequest.create(this);
        volley.setUrl(ApiUrls.getIndividualMessageUrl(user.username, user.token, sender, 1));
        volley.setResponseListener(new VolleyRequest.ResponseListener() {

            @Override
            public void onResponse(JSONObject response, Object extra) {
                saveMessages(response, sender);

                jobFinished(params, false);
            }
        });
        volley.setErrorListener(new VolleyRequest.ErrorListener() {

            @Override
            public void onError(VolleyError volleyError) {
                jobFinished(params, false);
            }
        });
        volley.send();
    }

    /**
     * Only the first item of itemarray can be stored, and only when its owner is not SELF; later
     * items are read and skipped. For example, an array whose first entry is SELF and second comes
     * from the patient stores nothing.
     */
    private void saveMessages(JSONObject jsonBody, final String sender) {

        try {
            int totalcount = jsonBody.getInt("totalcount");
            if (totalcount == 0) {
                // No coming messages
                return;
            }
            JSONArray array = jsonBody.getJSONArray("itemarray");
            for (int i = 0; i < array.length(); i++) {

                JSONObject msg = array.getJSONObject(i);
                String msg_content = msg.getString("msg_content");
                String msg_type = msg.getString("msg_type");
                String msg_date = msg.getString("msg_date");
                String time = msg.getString("time");
                String msg_owner = msg.getString("msg_owner");

                if (false == msg_owner.equals("SELF")) {
                    if (LoginKeeper.isPhysicianApp()) {
                        if (i == 0) {
                            // store the first received message as the chatting history record
                            String URL = HeadImageStore.getHeadImageUrl(this, sender);
                            ChattingHistoryRecord r = new ChattingHistoryRecord(sender, URL, msg_content, msg_type, msg_date, time,
                                    1);

                            ChattingHistoryRecord.saveOrUpdate(this.getContentResolver(), r);
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any JSON error, including a missing totalcount or itemarray key, ends up here and
            // shows the parsing-error toast.
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Compares the top activity of the most recent task with IndividualMsgActivity by fully
     * qualified class name; any other top activity counts as not showing.
     */
    public boolean isChatScreenShowing() {
        // check the top class name
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo.isEmpty()) {
            return false; // the app has no task (woken by the push alone)
        }

        ComponentName componentInfo = taskInfo.get(0).topActivity;

        Logger.log("Current top class>>" + componentInfo.getClassName()
                + ", IndividualMsg class=" + IndividualMsgActivity.class.getName());
        if (componentInfo.getClassName().equals(IndividualMsgActivity.class.getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same date is passed as both start and end, so the fetch covers that single day.
     */
    private void fetchRemindersAsync(final String date) {
        new ReminderFetcher().fetchReminders(this, date, date);
    }
}

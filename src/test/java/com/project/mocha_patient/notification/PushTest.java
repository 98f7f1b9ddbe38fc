/*
 * Feeds simulated push messages through MyMessagingService and checks what follows for patient and
 * physician: notifications, unread counts, chat lists, forced sign-out, reminder alarms and stored
 * motivation messages. push builds the JSON data message and hands it to the messaging service. It
 * then finds the job that service queued for JobSchedulerService, cancels it and runs onStartJob
 * itself with hand-built JobParameters. Each test first puts the message or reminder on the stub
 * server through ChatTest.call, so whatever the job fetches is already there. UserCache.accountId
 * is static, so it is reset before every test.
 */
package com.project.mocha_patient.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.login.LoginActivity;
import com.project.mocha_patient.message.ChatTest;
import com.project.mocha_patient.message.IndividualMsgActivity;
import com.project.mocha_patient.message.MessageCountStore;
import com.project.mocha_patient.session.UserCache;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    /**
     * Robolectric's application, whose system services are the shadowed job scheduler,
     * notification manager and alarm manager read below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The push service delivers a data message to MyMessagingService; the system then runs the queued job. */
    private JobSchedulerService push(String msgType, String from, String content) throws Exception {
        // The data message carries one key, message, whose value is this JSON holding the push
        // type, a fixed time, the sender and the content.
        String payload = new JSONObject().put("msgType", msgType).put("time", "10:00:00").put("userName", from)
                .put("content", content).toString();
        Robolectric.setupService(MyMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("1234@gcm.googleapis.com").addData("message", payload).build());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        // If several matching jobs are pending, the last one listed is used. If none is pending,
        // job stays null and the next line throws.
        for (JobInfo j : scheduler.getAllPendingJobs()) {
            if (j.getService().getClassName().equals(JobSchedulerService.class.getName())) {
                job = j;
            }
        }
        // Cancelling removes the job from the pending list, so a later push in the same test finds
        // only its own job. The service is then created and started directly with that job's id
        // and extras.
        scheduler.cancel(job.getId());
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        service.onStartJob(params(job.getId(), job.getExtras()));
        return service;
    }

    /**
     * JobParameters has no public constructor, so this picks the declared constructor with the
     * most parameters and fills it by parameter type. Every int gets the job id, every boolean
     * false, a PersistableBundle the extras, and anything else null. Going by type rather than
     * position lets the same code fit whichever constructor signature the running Android
     * framework declares.
     */
    private static JobParameters params(int id, PersistableBundle extras) throws Exception {
        Constructor<?> c = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> k : JobParameters.class.getDeclaredConstructors()) {
            c = k.getParameterCount() > c.getParameterCount() ? k : c;
        }
        Class<?>[] types = c.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == int.class ? id : types[i] == boolean.class ? false
                    : types[i] == PersistableBundle.class ? extras : null;
        }
        c.setAccessible(true);
        return (JobParameters) c.newInstance(args);
    }

    /**
     * Returns the most recently posted notification, or null when none has been posted.
     */
    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Before
    public void noClinicianChosen() {
        // Cleared so the later check that a message push sets it to the sender starts from an
        // empty value.
        UserCache.accountId = "";
    }

    @Test
    public void patientGetsMessagePushThenOpensTheChatWhichClearsTheCount() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        Activity home = signIn("ann", "secret123");
        // The message is stored on the server first so the job and the chat screen have something
        // to load; the push itself only names the sender and the content.
        ChatTest.call(server, "drbob", "message/individual.php", new JSONObject().put("counterpart", "ann")
                .put("msg_type", "MSG_TEXT").put("msg_content", "Time for a walk"), null);

        push("INDIVIDUAL_MESSAGE", "drbob", "Time for a walk");
        TextView count = home.findViewById(R.id.msg_count_tv);
        // The home badge becomes visible once the job has run, and it must read a count of one.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
        assertEquals("drbob", UserCache.accountId);
        Notification n = lastNotification();
        assertEquals("A new message from music therapist <drbob>", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap intent must target the individual chat screen.
        assertEquals(IndividualMsgActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        home.findViewById(R.id.message_btn).performClick();
        IndividualMsgActivity chat = (IndividualMsgActivity) next(home);
        // Opening the chat must hide the badge and reset the patient's stored count to zero.
        assertEquals(View.INVISIBLE, count.getVisibility());
        assertEquals(0, MessageCountStore.getIndividualCount(app, "ann"));
        ListView list = chat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // a push while the chat shows brings the new message in
        ChatTest.call(server, "drbob", "message/individual.php", new JSONObject().put("counterpart", "ann")
                .put("msg_type", "MSG_TEXT").put("msg_content", "And drink water"), null);
        push("INDIVIDUAL_MESSAGE", "drbob", "And drink water");
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void physicianGetsMessagePushListedInChatsAndReplies() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        Activity home = signIn("drbob", "secret123");
        ChatTest.call(server, "ann", "message/individual.php", new JSONObject().put("counterpart", "drbob")
                .put("msg_type", "MSG_TEXT").put("msg_content", "My knee hurts"), null);

        push("INDIVIDUAL_MESSAGE", "ann", "My knee hurts");
        assertEquals("A new message from patient <ann>", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        // counted under the patient, where the patient's contact tab reads it
        assertEquals(1, MessageCountStore.getIndividualCount(app, "ann"));
        // The physician's chat list is filled after the push, with one row naming the sender and
        // showing the message text.
        ListView chats = home.findViewById(R.id.listView);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
        View row = chats.getAdapter().getView(0, null, chats);
        assertEquals("ann", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("My knee hurts", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());

        chats.performItemClick(row, 0, 0);
        IndividualMsgActivity chat = (IndividualMsgActivity) next(home);
        ListView list = chat.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        ((android.widget.EditText) chat.findViewById(R.id.et_sendmessage)).setText("Rest it today");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Fetches the latest message from the patient's side to show that the reply reached the
        // server.
        assertEquals("Rest it today", ChatTest.call(server, "ann", "message/individual.php", null,
                "&counterpart=drbob&date=now&time=now&count=1").getJSONArray("itemarray").getJSONObject(0).getString("msg_content"));
    }

    @Test
    public void forceLogoutPushSignsTheUserOutOnlyWhenItNamesThem() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        Activity home = signIn("ann", "secret123");
        // A push naming another user must do nothing. Idling the main looper lets any queued
        // sign-out run before the check that no activity started.
        push("FORCE_LOGOUT", "someone_else", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Spaces around the name are expected to be ignored in the match, so this push signs the
        // patient out to the login screen with a toast.
        push("FORCE_LOGOUT", " ann ", "");
        Activity login = next(home);
        assertTrue(login instanceof LoginActivity);
        waitFor(() -> ShadowToast.showedToast("User has logged in from other device."));
    }

    @Test
    public void remindersPushCountsAndRefetchesReminders() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        signIn("ann", "secret123");
        // The reminder is set for 23:59:59 today, so it still lies ahead of the current time
        // whenever the test runs and an alarm can be scheduled for it.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, 23);
        at.set(java.util.Calendar.MINUTE, 59);
        at.set(java.util.Calendar.SECOND, 59);
        ChatTest.call(server, "drbob", "reminder/individual.php", new JSONObject().put("subject", "ann")
                .put("msg_content", "Drink water").put("location", "")
                .put("msg_date", new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(at.getTime()))
                .put("time", "23:59:59"), null);
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The push must count one reminder for the patient and refetch the list, which schedules
        // exactly one alarm whose intent carries the reminder text.
        push("NEW_REMINDERS", "drbob", "");
        assertEquals(1, MessageCountStore.getReminderCount(app, "ann"));
        waitFor(() -> shadowOf(am).getScheduledAlarms().size() == 1);
        assertEquals("Drink water", shadowOf(shadowOf(am).getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("message"));
    }

    @Test
    public void motivationPushNotifiesAndStoresTheMessage() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        signIn("ann", "secret123");
        ChatTest.call(server, "drbob", "motivational_message.php", new JSONObject().put("subject", "ann")
                .put("msgTopic", "Keep moving").put("msgContent", "Ten minutes of walking helps."), null);

        // A motivation push posts a notification with a fixed title and stores the message
        // locally, counted as one unread item for the patient.
        push("MOTIVATION", "drbob", "Keep moving");
        assertEquals("New Daily Topic", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        waitFor(() -> com.project.mocha_patient.motivation.MotivationData.countUnread(app.getContentResolver(), "ann") == 1);
    }
}

package com.project.mocha_patient.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.alarm.AlarmNotificationDlg;
import com.project.mocha_patient.message.ChatTest;
import com.project.mocha_patient.message.MessageCountStore;

import mochastub.MochaStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The physician's reminder for ann, daysAhead days from now at the given clock time. */
    private void remind(String text, Calendar at) throws Exception {
        ChatTest.call(server, "drbob", "reminder/individual.php", new JSONObject().put("subject", "ann")
                .put("msg_content", text).put("location", "Clinic 2")
                .put("msg_date", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(at.getTime()))
                .put("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(at.getTime())), null);
    }

    private void users() {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
    }

    /** Later today (one hour ahead, or 23:59:59 if that is tomorrow). */
    private static Calendar laterToday() {
        Calendar at = Calendar.getInstance();
        int day = at.get(Calendar.DAY_OF_YEAR);
        at.add(Calendar.HOUR_OF_DAY, 1);
        if (at.get(Calendar.DAY_OF_YEAR) != day) {
            at.add(Calendar.HOUR_OF_DAY, -1);
            at.set(Calendar.HOUR_OF_DAY, 23);
            at.set(Calendar.MINUTE, 59);
            at.set(Calendar.SECOND, 59);
        }
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Integer> alarmTypes() {
        List<Integer> types = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            types.add(shadowOf(a.operation).getSavedIntent().getIntExtra("AlarmType", 0));
        }
        Collections.sort(types);
        return types;
    }

    @Test
    public void reminderListShowsTheComingRemindersAndClearsTheCount() throws Exception {
        users();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        remind("Take your pills", tomorrow);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 40);
        remind("Too far ahead", later);
        MessageCountStore.incrementReminderCount(app, "ann");

        Activity home = signIn("ann", "secret123");
        waitFor(() -> home.findViewById(R.id.reminders_btn) != null);
        home.findViewById(R.id.reminders_btn).performClick();
        Activity reminders = next(home);
        assertEquals(0, MessageCountStore.getReminderCount(app, "ann"));
        ListView list = reminders.findViewById(R.id.lvReminders);
        waitFor(() -> list.getAdapter().getCount() == 1);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Take your pills", first.getText().toString());
    }

    @Test
    public void todaysFutureReminderArmsAnAlarmThatShowsTheDialog() throws Exception {
        users();
        Calendar earlier = Calendar.getInstance();
        earlier.set(Calendar.HOUR_OF_DAY, 0);
        earlier.set(Calendar.MINUTE, 0);
        earlier.set(Calendar.SECOND, 0);
        remind("Already past", earlier);
        Calendar at = laterToday();
        remind("Walk for 20 minutes", at);
        Calendar sooner = (Calendar) at.clone();
        sooner.add(Calendar.SECOND, -1);
        remind("Drink water", sooner);

        signIn("ann", "secret123");
        waitFor(() -> alarms().getScheduledAlarms().size() == 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().stream().filter(a ->
                "Walk for 20 minutes".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("message"))).findFirst().get();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - at.getTimeInMillis()) < 5000);

        alarms().fireAlarm(alarm);
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("MOCHA Reminder", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        AlarmNotificationDlg dlg = start(AlarmNotificationDlg.class, started);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Walk for 20 minutes", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Location: Clinic 2", ((TextView) dialog.findViewById(R.id.tvLocation)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dlg::isFinishing);
    }

    @Test
    public void bootRearmsRemindersStepsSyncAndComplianceChecks() throws Exception {
        users();
        remind("Stretch", laterToday());
        signIn("ann", "secret123");
        waitFor(() -> alarms().getScheduledAlarms().size() == 1);
        ShadowAlarmManager.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        waitFor(() -> alarmTypes().size() == 4);
        assertEquals(java.util.Arrays.asList(10, 11, 12, 12), alarmTypes());
    }
}

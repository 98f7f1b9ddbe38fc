/*
 * Static helpers that register the app's AlarmManager alarms, all delivered to AlarmReceiver and
 * told apart by the AlarmType extra. scheduleReminder sets one-time reminders (11).
 * schedulePeriodicCheck repeats the steps check (10) every fifteen minutes.
 * scheduleComplianceChecks sets two daily compliance checks (12) at 11:00 and 18:00. Request codes
 * 101 to 104 keep these pending intents apart, and cancelAlarm removes one by its code.
 */
package com.project.mocha_patient.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmScheduler {
	
	/**
	 * PendingIntent matching ignores extras but compares data, so this matches alarms with the
	 * same code and no data, such as 101, 103 and 104. Reminders carry data, so it does not match
	 * them.
	 */
	public static void cancelAlarm(Context context, int requestCode) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmMgr.cancel(pendingIntent);
	    Logger.log("Cancel the alarm, reqCode = " + requestCode);
	}
    
    public static PendingIntent buildCheckIntent(Context context, int requestCode) {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("AlarmType", 10);
        return PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public static void scheduleReminder(Context context, String date, String time, String location, String message) {
        Calendar calendar = AppUtils.parseDateTime(date + " " + time);
        Calendar c = Calendar.getInstance();
        // The target is turned into an offset from now and added to a fresh current time, which
        // gives the target time. For example, with a target of 14:30 and a current time of 14:00,
        // diff is 1,800,000 ms and the alarm fires 30 minutes later.
        long diff = calendar.getTimeInMillis() - c.getTimeInMillis();
        Logger.log("scheduleAlarm >>>>>>>>>>>>> Alarm set = "+ date + " " + time);
        Long nextNotifyTime = new GregorianCalendar().getTimeInMillis()+diff;
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("time", time);
        intent.putExtra("message", message);
        intent.putExtra("location", location);
        intent.putExtra("AlarmType", 11);
        // The data tells reminders apart, so each keeps its own pending intent under code 102.
        intent.setData(Uri.fromParts("reminder", date + " " + time, message));
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at a wall-clock time. On newer Android versions, set() is
        // inexact, so the system may deliver the alarm a little late.
        alarmMgr.set(AlarmManager.RTC_WAKEUP,nextNotifyTime, PendingIntent.getBroadcast(context, 102, intent, PendingIntent.FLAG_UPDATE_CURRENT));
     }

    /**
     * Start a repeat Alarm job every quarter of hour.
     */
    public static void schedulePeriodicCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = AlarmScheduler.buildCheckIntent(context, 101);
        
        // Cancelling first means that repeated calls replace the check alarm instead of stacking
        // another one.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 100,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES,  /** 15 min **/
                pendingIntent);
        Logger.log("Running >>> Alarm has been set.");
    }    

    /**
     * Everyday alarms job to check whether exercise is completed.
     * It is checked twice per day at 11:00AM and 6:00PM.
     */
    public static void scheduleComplianceChecks(Context context) {
        // Both daily alarms are cleared before they are registered again, so each time slot has
        // only one alarm.
        cancelAlarm(context, 103);
        cancelAlarm(context, 104);

        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // Today at 11:00; if already past, the first alarm is moved to the next day.
        calendar.set(y, m, d, 11, 0, 0);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("AlarmType", 12);
        Logger.log("Set Repeat Compliance checking Alarm at = " + calendar);
        setDailyAlarm(context, calendar, intent, 103);

        // The calendar is reset to today, because setDailyAlarm may have moved it to tomorrow. The
        // same intent with code 104 gives a separate pending intent.
        calendar.set(y, m, d, 18, 0, 0); //6:00pm
        setDailyAlarm(context, calendar, intent, 104);
    }

    /**
     * Changes the given calendar: a time at or before now moves forward one day. For example, at
     * 14:00 the 11:00 check starts tomorrow and the 18:00 check starts today. Both then repeat
     * every day. It always returns true.
     */
    private static boolean setDailyAlarm(Context context, Calendar calendar, Intent intent, int alarmId) {
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Long alarmTime = calendar.getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                alarmTime,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return true;
    }
}

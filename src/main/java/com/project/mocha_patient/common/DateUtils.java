/*
 * Turns Calendar values into English display strings for days, date ranges, dates and times, and
 * also holds small Android helpers that check the foreground task, open a URL and show an alert
 * dialog. The get* methods take an offset in days from now, shift a fresh Calendar by it and pass
 * it to the matching format* method, so their results depend on the current clock and the default
 * time zone. Month and weekday names come from fixed arrays indexed by Calendar fields.
 */
package com.project.mocha_patient.common;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cazaea.sweetalert.SweetAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    /**
     * ago only picks the label: 0 gives "Today", -1 gives "Yesterday", and any other value gives
     * weekday, month and day, such as "Monday,Mar 5" with no space after the comma; cal1 is never
     * checked against ago.
     */
    public static String formatDayLabel(Calendar cal1, int ago) {
        int month = cal1.get(Calendar.MONTH);
        int day = cal1.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes dayInWeekArr from 0.
        int dow = cal1.get(Calendar.DAY_OF_WEEK) - 1;

        String[] dayInWeekArr = new String[]{
                "Sunday",
                "Monday",
                "Tuesday",
                "Wednesday",
                "Thursday",
                "Friday",
                "Saturday"
        };
        String[] monthInYearArr = new String[]{
                "Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"
        };
        String dayInWeek = dayInWeekArr[dow];

        String result = "";
        if (ago == 0) {
            result = "Today";
        } else if (ago == -1) {
            result = "Yesterday";
        } else {
            result = String.format("%s,%s %s", dayInWeek, monthInYearArr[month], day);
        }
        return result;
    }

    /**
     * cal1 is printed first as the start, so the output reads like "Feb 28-Mar 30"; days are not
     * zero padded and no year is shown.
     */
    public static String formatDateRange(Calendar cal1, Calendar cal2) {
        int month1 = cal1.get(Calendar.MONTH);
        int day1 = cal1.get(Calendar.DAY_OF_MONTH);

        int month0 = cal2.get(Calendar.MONTH);
        int day0 = cal2.get(Calendar.DAY_OF_MONTH);

        String[] monthInYearArr = new String[]{
                "Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"
        };
        return String.format("%s %s-%s %s", monthInYearArr[month1], day1, monthInYearArr[month0], day0);

    }

    public static String formatDate(Calendar cal1) {
        int y1 = cal1.get(Calendar.YEAR);
        // MONTH is zero based, so one is added: MONTH 2 and day 5 print as 03/05 followed by the
        // four digit year, with Locale.US keeping Western digits on any device locale.
        int m1 = cal1.get(Calendar.MONTH) + 1;
        int d1 = cal1.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.US, "%02d/%02d/%04d", m1, d1, y1);
    }

    /**
     * Uses the 24 hour clock, so hour 9 and minute 5 give "09:05".
     */
    public static String formatTime(Calendar cal1) {
        int h1 = cal1.get(Calendar.HOUR_OF_DAY);
        int m1 = cal1.get(Calendar.MINUTE);
        return String.format(Locale.US, "%02d:%02d", h1, m1);
    }

    public static String getDayLabel(int ago) {
        Calendar cal1 = Calendar.getInstance();
        // ago is negative for the past, and the same offset is handed on so that 0 and -1 become
        // Today and Yesterday.
        cal1.add(Calendar.DAY_OF_MONTH, ago);
        return DateUtils.formatDayLabel(cal1, ago);
    }

    /**
     * Covers 30 days ending ago days from now: with ago 0 the start is 30 days back and the end is
     * today, because cal2 is passed as the start.
     */
    public static String getMonthRange(int ago) {
        Calendar cal1 = (Calendar) Calendar.getInstance().clone();
        cal1.add(Calendar.DAY_OF_MONTH, ago);

        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DAY_OF_MONTH, ago - 30);
        return DateUtils.formatDateRange(cal2, cal1);
    }

    /**
     * Works like getMonthRange, but the start lies 7 days before the end, so ago 0 spans from a
     * week ago through today.
     */
    public static String getWeekRange(int ago) {
        Calendar cal1 = (Calendar) Calendar.getInstance().clone();
        cal1.add(Calendar.DAY_OF_MONTH, ago);

        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DAY_OF_MONTH, ago - 7);
        return DateUtils.formatDateRange(cal2, cal1);
    }

    public static String formatDateTime(Calendar cal1) {
        int y1 = cal1.get(Calendar.YEAR);
        int m1 = cal1.get(Calendar.MONTH) + 1;
        int d1 = cal1.get(Calendar.DAY_OF_MONTH);
        int h1 = cal1.get(Calendar.HOUR_OF_DAY);
        int n1 = cal1.get(Calendar.MINUTE);
        int s1 = cal1.get(Calendar.SECOND);
        // Same date fields as formatDate plus the 24 hour time with seconds.
        return String.format(Locale.US, "%02d/%02d/%04d %02d:%02d:%02d", m1, d1, y1, h1, n1, s1);
    }

    public static String getFormattedDate(int ago) {
        Calendar cal1 = Calendar.getInstance();
        // Shifts today by ago days and prints it as MM/dd/yyyy.
        cal1.add(Calendar.DAY_OF_MONTH, ago);
        return formatDate(cal1);
    }

    // Returns the weekday name for dates within the last week, otherwise the input unchanged
    public static String getWeekdayName(String dateStr) {
        String[] dayInWeekArr = new String[]{
                "Sunday",
                "Monday",
                "Tuesday",
                "Wednesday",
                "Thursday",
                "Friday",
                "Saturday"
        };

        Calendar calendar = AppUtils.parseDate(dateStr);
        Calendar now = Calendar.getInstance();

        // DAY_OF_YEAR is compared, and for a date from the previous year the length of that year
        // is added, so 2 Jan minus 30 Dec counts as a few days back.
        int days = now.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) - 1) {
            days += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // Only dates 1 to 6 days back get a weekday name; today, future dates and anything a week
        // or more back return dateStr itself.
        String dayInWeek = (days > 0 && days < 7) ? dayInWeekArr[calendar.get(Calendar.DAY_OF_WEEK) - 1] : dateStr;
        return dayInWeek;
    }

    // True when the given context is the only activity in the foreground task
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first entry of the list is treated as the foreground task.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        // Both conditions must hold: that task has a single activity and its top activity class
        // equals the runtime class of context, so context must be that activity for a true result.
        if (taskInfo.get(0).numActivities == 1 &&
                taskInfo.get(0).topActivity.getClassName().equals(context.getClass().getName())) {
            return true;
        } else {
            return false;
        }
    }

    // Tries Chrome first, then falls back to any browser
    public static void openUrl(Context context, String url) {
        try {
            try {
                // The Chrome scheme carries the target after url=; if no app handles it,
                // ActivityNotFoundException switches to the plain URL below.
                Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception e1) {
            // Any other failure, including no browser for the fallback, is only printed, so the
            // caller gets no signal.
            e1.printStackTrace();
        }
    }

    public static void showAlert(Context context, String title, String msg) {
        SweetAlertDialog sDialog = new SweetAlertDialog(context, 0);
        sDialog.setTitleText(title);
        sDialog.setContentText(msg);
        sDialog.setConfirmText("Close");
        sDialog.show();
    }
}

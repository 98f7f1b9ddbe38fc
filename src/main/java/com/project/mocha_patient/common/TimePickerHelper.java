/*
 * Builds and shows a time dialog from the constructor, preset to the current time and titled with
 * the given text. Pressing OK reports the chosen hour and minute to a TimeSetListener; Cancel only
 * logs.
 */
package com.project.mocha_patient.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

public final class TimePickerHelper {

  private TimeSetListener listener = null;
  private String title = null;

  public TimePickerHelper(Context context, String title, TimeSetListener listener) {
    this.listener = listener;
    this.title = title;

    Calendar c = Calendar.getInstance();
    showDialog(context, c);
  }

  private void showDialog(Context context, Calendar aCalendar) {
    // HOUR_OF_DAY runs from 0 to 23, matching the 24-hour value that setCurrentHour expects.
    int hour = aCalendar.get(Calendar.HOUR_OF_DAY);
    int minute = aCalendar.get(Calendar.MINUTE);

    // create a TimePicker showing the given time
    final TimePicker picker = new TimePicker(context);
    picker.setCurrentHour(hour);
    picker.setCurrentMinute(minute);

    // AlertDialogBuilder
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
        .setTitle(title)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            Logger.log("" + picker.getCurrentHour() + ":" + picker.getCurrentMinute());
            if (listener != null) {
              // getCurrentHour returns 0 to 23 whatever display mode the picker uses, so 2 PM
              // arrives as 14.
              listener.onTimeSet(picker.getCurrentHour(), picker.getCurrentMinute());
            }
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Logger.log("Click Cancelled!");
          }
        })
        .setView(picker);

    // create...
    AlertDialog alertDialog = alertDialogBuilder.create();
    // show
    alertDialog.show();
  }

  /**
   * Called only on OK, and only when a listener was given.
   */
  public interface TimeSetListener {
    public void onTimeSet(int hour, int minute);
  }
}

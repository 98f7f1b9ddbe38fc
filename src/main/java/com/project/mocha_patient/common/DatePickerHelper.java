/*
 * Builds and shows a date dialog as soon as either constructor runs, starting at today or at the
 * given Calendar's date. Pressing OK passes the chosen date to the DateSetListener; Cancel only
 * logs.
 */
package com.project.mocha_patient.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DatePickerHelper {

  private DateSetListener listener = null;

  public DatePickerHelper(Context context, DateSetListener listener) {
    this.listener = listener;

    Calendar c = Calendar.getInstance();
    showDialog(context, c);
  }

  public DatePickerHelper(Context context, Calendar c, DateSetListener listener) {
    this.listener = listener;
    showDialog(context, c);
  }

  private void showDialog(Context context, Calendar aCalendar) {
    int year = aCalendar.get(Calendar.YEAR);
    int month = aCalendar.get(Calendar.MONTH);
    int day = aCalendar.get(Calendar.DAY_OF_MONTH);

    // create a DatePicker showing the given date
    final DatePicker picker = new DatePicker(context);
    // Calendar.MONTH and DatePicker.updateDate both count months from 0, so the value passes
    // through unchanged.
    picker.updateDate(year, month, day);

    // AlertDialogBuilder
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
        .setTitle("Set Date:")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            Logger.log("" + (picker.getMonth() + 1) + "/" + picker.getDayOfMonth() + "/" + picker.getYear());
            if (listener != null) {
              // The listener gets a month counted from 1, so choosing March gives 3, unlike the
              // 0-based value the picker holds; with no listener, OK just closes the dialog.
              listener.onDateSet(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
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
   * Called only on OK, with month_of_year from 1 to 12.
   */
  public interface DateSetListener {
    public void onDateSet(int year, int month_of_year, int dayOfMonth);
  }
}

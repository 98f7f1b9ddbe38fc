/*
 * Static helpers shared across the app: copying files and streams, forgiving number parsing, date
 * text in MM/dd/yyyy and related patterns, day arithmetic on Calendar values, a calorie estimate,
 * and small Android UI and path utilities. The date helpers work as one chain. parseDate,
 * parseIsoDate and parseDateTime turn text into a Calendar, diffInDays and diffInMillis compare
 * two of them, and formatDate or the SimpleDateFormat-based methods turn a Calendar back into
 * text. When parsing fails, the error is printed and the current moment is used in place of the
 * date, so these methods return a Calendar instead of throwing.
 */
package com.project.mocha_patient.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.project.mocha_patient.session.LoginUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class AppUtils {
  /**
   * Arguments run destination first, then source. Returns false when the copy fails.
   */
  public static boolean copyFile(String to, String from) {
    // Both streams start as null so the finally block can tell which ones were opened; if opening
    // the source fails, out is never created.
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(from);
      // Both streams are closed in the finally block.
      out = new FileOutputStream(to);

      // copyStream wraps any I/O error in a RuntimeException, and the catch below turns that into
      // a false result.
      copyStream(in, out);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      // The output stream is closed first, and each close has its own try so that a failure
      // closing one still closes the other.
      try {
        if (out != null)
          out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (in != null)
          in.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies in 1024-byte chunks until read returns -1. Read or write errors stop the copy and are
   * rethrown as an unchecked exception.
   */
  public static void copyStream(InputStream is, OutputStream os) {
    final int buffer_size = 1024;
    try {
      byte[] bytes = new byte[buffer_size];
      for (;;) {
        // Neither stream is closed here; the caller owns both.
        int count = is.read(bytes, 0, buffer_size);
        if (count == -1)
          break;
        // Only count bytes are written, because a read can fill just part of the buffer.
        os.write(bytes, 0, count);
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public static String formatTwoDecimals(float value) {
    // Uses the default locale, so the decimal separator may be a comma; 3.14159f gives 3.14 in a
    // US locale.
    return String.format("%.2f", value);
  }

  public static int parseIntOrZero(String intText) {
    if (intText == null)
      return 0;
    if (intText.trim().isEmpty()) {
      return 0;
    }
    // Surrounding spaces are ignored, so " 42 " gives 42. Non-integer text such as "4.5" throws
    // NumberFormatException, unlike in parseFloatOrZero.
    return Integer.valueOf(intText.trim());
  }

  public static float parseFloatOrZero(String floatText) {
    if (floatText == null)
      return 0;
    if (floatText.trim().isEmpty()) {
      return 0;
    }

    float x = 0;

    // Any parse error gives 0, so "abc" reads the same as a real zero.
    try {
      x = Float.valueOf(floatText.trim());
    } catch (Exception e) {
      x = 0;
    }

    return x;
  }

  public static String formatDate(Calendar calendar) {
    int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH counts from zero, so January becomes 01 after the +1.
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    return String.format(Locale.US, "%02d/%02d/%04d", month, day, year);
  }

  public static boolean saveToCache(File cacheDir, String name, String sourcePath) {
    // The copy goes from sourcePath to the path built by getCachePath. The result of copyFile is
    // not used, so this method returns true in every case.
    String cachePath = getCachePath(cacheDir, name);
    AppUtils.copyFile(cachePath, sourcePath);
    return true;
  }

  public static String getCachePath(File cacheDir, String name) {
    try {
      // Asterisks are removed and the name is URL-encoded here with the platform default charset,
      // then encoded again with UTF-8 below. So "a b" becomes "a+b", then "a%2Bb", and the file is
      // cache_a%2Bb.
      name = URLEncoder.encode(name.replace("*", ""));
      return cacheDir.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(name.replace("/", "_"), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Reached only when the UTF-8 encoding throws UnsupportedEncodingException.
    return null;
  }


  public static String ensureDirectory(String dirName) {
    File dir = new File(dirName);
    // The absolute path is returned even when mkdirs fails, so the return value does not prove
    // that the folder exists.
    if (!dir.exists()) {
      boolean succ = dir.mkdirs();
      Logger.log("Create folder : " + dirName + ", succ=" + succ);
    }
    Logger.log("return---> : " + dir.getAbsolutePath());
    return dir.getAbsolutePath();
  }

  // Calculate days difference
  public static int daysBetweenDates(String endDateText, String startDateText) {
    Logger.log("Start date=" + startDateText + ", End date=" + endDateText);
    // Both texts use MM/dd/yyyy and parse to local midnight. The result is end minus start, so an
    // end of 03/10 and a start of 03/07 give 3, and an end earlier than the start gives a negative
    // count.
    Calendar startDay = AppUtils.parseDate(endDateText);
    Calendar now = AppUtils.parseDate(startDateText);

    return diffInDays(startDay, now);
  }

  public static int diffInDays(Calendar startDay, Calendar now) {
    // 86400000 ms is one day. The zone and DST offsets are added so a day crossing a DST change
    // still counts as a whole day.
    long startLocal = startDay.getTimeInMillis() + startDay.get(Calendar.ZONE_OFFSET) + startDay.get(Calendar.DST_OFFSET);
    long nowLocal = now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
    // Integer division truncates toward zero, so a gap of 1.9 days counts as 1 and a gap of -1.9
    // days counts as -1.
    int days = (int) ((startLocal - nowLocal) / 86400000);
    return days;
  }

  public static long diffInMillis(Calendar startDay, Calendar now) {
    // The result is positive when startDay is later than now; both values are epoch milliseconds,
    // so no zone adjustment is needed.
    long millis = startDay.getTimeInMillis() - now.getTimeInMillis();
    return millis;
  }

  public static float caloriesBurned(float met, float weightPounds, float timeMinutes) {
    float time_hour = timeMinutes / 60;
    // 0.453592 converts pounds to kilograms, giving MET × kg × hours. For example, MET 4, 150 lb
    // and 30 minutes give 4 × 68.04 × 0.5 ≈ 136.08.
    float burnedCalories = (float) (met * weightPounds * 0.453592 * time_hour);

    Logger.log("Weight=" + weightPounds + ", MET=" + met + ", time minutes=" + timeMinutes + " >>> calories =" + burnedCalories);
    return burnedCalories;
  }

  public static String currentTime() {
    Calendar calendar = Calendar.getInstance();
    // HOUR_OF_DAY gives 24-hour time, so 2:05:09 in the afternoon prints as 14:05:09.
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);

    return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
  }


  public static String currentDate() {
    // create a Calendar instance
    Calendar calendar = Calendar.getInstance();

    String year = String.valueOf(calendar.get(Calendar.YEAR));
    String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

    // Month and day are not zero-padded here, so March 7 starts with 3/7/, whereas formatDate
    // would give 03/07/.
    return new StringBuffer().append(month + "/" + day + "/" + year).toString();
  }

  public static String nowTimestamp()
  {
    Calendar cal = Calendar.getInstance();
    java.util.Date now = cal.getTime();

    // HH is the 24-hour clock; the default locale and time zone apply.
    SimpleDateFormat simpleDate =  new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    return simpleDate.format(now);
  }

  // dateText : MM/dd/yyyy
  // return Mon, Tue, Wed, Thu, Fri, Sat, Sun
  public static String dayOfWeek(String dateText) {
    Calendar cal = AppUtils.parseDate(dateText);

    // EEE gives the short day name in the default locale, so the English names listed above appear
    // only under English locales. Text that fails to parse falls back to the current day.
    SimpleDateFormat simpleDate =  new SimpleDateFormat("EEE");
    return simpleDate.format(cal.getTime());
  }

  // today + days = return Calendar
  public static Calendar dateAfterDays(int days) {
    Calendar now = Calendar.getInstance();
    // Calendar.add carries over month and year ends and accepts negative days; the time of day
    // stays the time of the call.
    now.add(Calendar.DATE, days);
    return now;
  }


  // today + days = return dateString "MM/dd/yyyy"
  public static String dateStringAfterDays(int days) {
    Calendar now = Calendar.getInstance();
    now.add(Calendar.DATE, days);

    return formatDate(now);
  }

  // Parses dateText with sourceFormat and formats it with targetFormat
  public static String reformatDate(String dateText, String sourceFormat, String targetFormat) {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat oldFormat = new SimpleDateFormat(sourceFormat);
    try {
      // If parsing fails, cal keeps the current time, so the method returns the present moment in
      // targetFormat instead of reporting an error.
      cal.setTime(oldFormat.parse(dateText));
    } catch(Exception e)
    {
      e.printStackTrace();
    }

    java.util.Date now = cal.getTime();
    SimpleDateFormat newFormat = new SimpleDateFormat(targetFormat);
    return newFormat.format(now);
  }

  public static String makeUniqueName(Activity app) {
    // Two calls by the same user within the same millisecond produce the same name.
    return LoginUser.fromApplication(app.getApplication()).username + Calendar.getInstance().getTimeInMillis();
  }

  public static void hideKeyboard(Context context) {
    // Only hide when a view has focus
    Activity act = (Activity) context;

    // context must be an Activity or the cast above throws ClassCastException. With no focused
    // view there is no window token, so nothing is done.
    View view = act.getCurrentFocus();
    if (view != null) {
      InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }
  }

  public static String parentPath(String path) {
    // Cuts off the last slash and everything after it: /a/b/c.txt gives /a/b, and /a/b/ also gives
    // /a/b. A path with no slash makes lastIndexOf return -1, and substring then throws.
    return path.substring(0, path.lastIndexOf("/"));
  }

  public static Calendar parseIsoDate(String dateText) {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    try {
      // A parsed date lands at local midnight; if parsing fails, cal keeps the current date and
      // time.
      cal.setTime(format.parse(dateText));
    } catch(Exception e)
    {
      e.printStackTrace();
    }
    return cal;
  }

  public static Calendar parseDate(String dateText) {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
    try {
      cal.setTime(format.parse(dateText));
    } catch(Exception e)
    {
      e.printStackTrace();
    }
    return cal;
  }

  public static Calendar parseDateTime(String dateText) {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    try {
      cal.setTime(format.parse(dateText));
    } catch(Exception e)
    {
      e.printStackTrace();
    }
    return cal;
  }

}

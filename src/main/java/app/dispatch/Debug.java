package app.dispatch;

import android.util.Log;

/**
 * Log helpers of the protocol layer; a failed assertion is logged, not thrown.
 */
public final class Debug {

  private static final String TAG = "AppRemote";

  private Debug() {
  }

  public static void log(String message) {
    Log.d(TAG, message);
  }

  public static void assertTrue(boolean condition, String message) {
    if (!condition) {
      Log.w(TAG, "Assertion failed: " + message);
    }
  }
}

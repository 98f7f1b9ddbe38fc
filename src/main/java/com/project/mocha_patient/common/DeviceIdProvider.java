/*
 * Supplies a device identifier: a fixed value when forceFakeId is set, null on a detected
 * emulator, and otherwise the ANDROID_ID secure setting.
 */
package com.project.mocha_patient.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceIdProvider {

  private static String cachedId = null;

  /**
   * While this is false, getDeviceId skips the fixed identifier.
   */
  private static boolean forceFakeId = false;

  private static String readAndroidId(Context context) {
    String androidId = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    Logger.log("AndroidId = " + androidId);
    return androidId;
  }

  // Returns null for an Emulator.
  // Returns String if can be read successfully.
  public static String getDeviceId(Context context) {

    if (forceFakeId) {
      cachedId = "458239056455654";
      return cachedId;
    }

    if (isEmulator(context)) {
      Logger.log("App is running on an Emulator.");
      return null;
    }

    return readAndroidId(context);
  }

  public static boolean isEmulator(final Context ctx) {
    // A build counts as an emulator only when its brand and device names both start with generic.
    return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
  }
}

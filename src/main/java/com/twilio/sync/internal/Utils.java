/*
 * Static helpers that read device and app facts from Build, the system Resources and the app's
 * PackageManager; the private constructor prevents instances.
 */
package com.twilio.sync.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

/**
 * Device and application facts that the sync client sends as its client metadata.
 */
public final class Utils {

  /** Smallest screen width, in dp, from which a device counts as a tablet. */
  private static final int TABLET_MIN_WIDTH_DP = 600;

  private Utils() {
  }

  /** The device model, e.g. "Pixel 8". */
  public static String getDeviceName() {
    return Build.MODEL;
  }

  public static String getDeviceManufacturer() {
    return Build.MANUFACTURER;
  }

  /** "tablet" or "phone", from the smallest width of the screen. */
  public static String getDeviceType() {
    // Resources.getSystem needs no Context; the smallest width does not change with orientation,
    // so 411 dp gives phone whether the device is held upright or sideways.
    int smallestWidthDp = Resources.getSystem().getConfiguration().smallestScreenWidthDp;
    return smallestWidthDp >= TABLET_MIN_WIDTH_DP ? "tablet" : "phone";
  }

  /** The application's label as the launcher shows it. */
  public static String getAppName(Context context) {
    return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
  }

  /** The application's versionName, or null when the package manager does not know it. */
  public static String getAppVersion(Context context) {
    try {
      // Flags 0 ask for no extra package details; versionName can still be null when the manifest
      // sets none.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}

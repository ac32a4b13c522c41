/*
 * Writes through android.util.Log.println, but only at or above a single static level shared by
 * every instance; each instance holds only its tag.
 */
package com.twilio.sync.internal;

import android.util.Log;

/**
 * Log writer of the sync layer. One level, shared by every logger, filters what is written; it
 * takes the android.util.Log priorities, plus SyncClient.LogLevel.SILENT to write nothing.
 */
public final class Logger {

  /** Until set, only errors are written. */
  private static volatile int logLevel = Log.ERROR;

  private final String tag;

  private Logger(String tag) {
    this.tag = tag;
  }

  /** Returns a logger that tags its lines with the class's simple name. */
  public static Logger getLogger(Class<?> cls) {
    return new Logger(cls.getSimpleName());
  }

  public static int getLogLevel() {
    return logLevel;
  }

  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public void d(String message) {
    write(Log.DEBUG, message);
  }

  public void i(String message) {
    write(Log.INFO, message);
  }

  public void e(String message) {
    write(Log.ERROR, message);
  }

  private void write(int priority, String message) {
    // Log priorities rise from VERBOSE to ASSERT, so at level INFO d is dropped while i and e are
    // written, and any level above ERROR silences all three.
    if (priority >= logLevel) {
      Log.println(priority, tag, message);
    }
  }
}

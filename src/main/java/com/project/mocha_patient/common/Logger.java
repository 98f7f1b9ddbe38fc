package com.project.mocha_patient.common;

/**
 * Every message is dropped, so log calls have no effect.
 */
public final class Logger {
  // Logging is disabled; messages are discarded.
  public static void log(String message) {
  }
}

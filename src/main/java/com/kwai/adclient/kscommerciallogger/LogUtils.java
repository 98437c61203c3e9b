/*
 * Null-to-empty string helper for code in this package.
 */
package com.kwai.adclient.kscommerciallogger;

final class LogUtils {
  private LogUtils() {
  }

  /** Returns s, or "" for null. */
  static String safe(String s) {
    return s == null ? "" : s;
  }
}

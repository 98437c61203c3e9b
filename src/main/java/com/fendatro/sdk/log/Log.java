/*
 * Writes debug, info and error lines to android.util.Log under the one tag fendatro.
 * String.valueOf turns a null message into the text null rather than passing null on.
 */
package com.fendatro.sdk.log;

/**
 * The channel SDK's log printer: one tag for all of its lines.
 */
public class Log {
    private static final String TAG = "fendatro";

    public static void d(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }
}

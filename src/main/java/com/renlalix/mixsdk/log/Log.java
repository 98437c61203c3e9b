/*
 * Static on/off switch over android.util.Log. Messages logged before init or after destory are
 * dropped, not buffered. String.valueOf turns a null message into "null" before it reaches
 * android.util.Log.
 */
package com.renlalix.mixsdk.log;

import android.content.Context;

/**
 * The SDK's log: writes to android.util.Log between init and destory.
 */
public class Log {

    private static boolean enabled = false;

    public static void init(Context context) {
        enabled = true;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (enabled) {
            android.util.Log.e(tag, String.valueOf(msg), e);
        }
    }

    public static void destory() {
        enabled = false;
    }
}

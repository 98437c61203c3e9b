/*
 * Reads the manifest's application meta-data, and keeps one shared click timestamp for
 * double-click checks.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

public class CommonUtils {

    private static long lastClickTime;

    /** The manifest's meta-data, an empty bundle when it has none. */
    public static Bundle getMetaData(Context ctx) {
        try {
            // Both a lookup failure and a manifest without meta-data give an empty bundle, so
            // callers never see null.
            Bundle b = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return b == null ? new Bundle() : b;
        } catch (Exception e) {
            return new Bundle();
        }
    }

    /** Any value type as text; "" when the key is missing. */
    public static String getStringFromMateData(Context ctx, String key) {
        Object value = getMetaData(ctx).get(key);
        // String.valueOf turns an integer value such as 42 into "42".
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getBooleanFromMateData(Context ctx, String key, boolean defaultValue) {
        // A missing or non-boolean key gives defaultValue.
        return getMetaData(ctx).getBoolean(key, defaultValue);
    }

    public static boolean getBooleanFromMateData(Context ctx, String key) {
        return getBooleanFromMateData(ctx, key, false);
    }

    /** True when the previous click came less than intervalMs ago. */
    public static boolean isFastDoubleClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // One timestamp serves all callers, and the first call is never fast. With intervalMs 500,
        // clicks at 1000 ms and 1300 ms make the second one fast.
        boolean fast = lastClickTime != 0 && now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }
}

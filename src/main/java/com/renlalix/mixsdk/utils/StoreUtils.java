/*
 * Wrapper over one private SharedPreferences file; a missing key reads as null.
 */
package com.renlalix.mixsdk.utils;

import android.content.Context;

/**
 * Key-value storage of the SDK in its own SharedPreferences file.
 */
public class StoreUtils {

    private static final String PREFS_NAME = "mixsdk_store";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk asynchronously, so the value is readable at once but can be lost if
        // the process dies first.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

/*
 * Device and app facts used in reports, plus a thread starter. getDeviceID prefers the system's
 * Android id and falls back to a random id stored through StoreUtils, so the same value comes back
 * across launches until app data is cleared. Lookups that fail answer "" rather than throwing.
 */
package com.renlalix.mixsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class GUtils {

    private static final String PLATFORM = "android";
    private static final String DEVICE_ID_KEY = "mix_device_id";

    public static void runInThread(Runnable runnable) {
        // Starts a new, unpooled thread per call; nothing joins it or reports its errors.
        new Thread(runnable).start();
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    /**
     * The Android id, or else an id made once on this device and kept in the SDK's store.
     */
    public static String getDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        String id = getAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = StoreUtils.getString(context, DEVICE_ID_KEY);
        if (TextUtils.isEmpty(id)) {
            // Gives 32 hex digits: a UUID's 36 characters minus its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            StoreUtils.putString(context, DEVICE_ID_KEY, id);
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none; a failed lookup, e.g. with a null
            // context, gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty when the device does not give it (no phone, or no permission).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException without the phone-state permission and answers
            // null without telephony; both cases end as "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}

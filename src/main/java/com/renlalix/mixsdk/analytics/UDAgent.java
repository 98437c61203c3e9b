/*
 * Sends one JSON "deviceStart" event describing the app, channel, device and SDK version. init
 * reads the url from MixSDK and returns at once. The post runs on a new thread, so callers get no
 * result and failures reach only the log. Each call to init sends another event.
 */
package com.renlalix.mixsdk.analytics;

import android.content.Context;
import android.os.Build;

import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.log.Log;
import com.renlalix.mixsdk.utils.GUtils;
import com.renlalix.mixsdk.utils.MixHttpUtils;

import org.json.JSONObject;

/**
 * The SDK's own analytics: reports the device's start to the analytics url.
 */
public class UDAgent {

    private static final String TAG = "MixSDK";
    private static UDAgent instance;

    private UDAgent() {
    }

    public static UDAgent getInstance() {
        if (instance == null) {
            instance = new UDAgent();
        }
        return instance;
    }

    public void init(final Context context) {
        final String url = MixSDK.getInstance().getAnalyticsURL();
        // A null url turns reporting off: no thread starts and nothing is sent.
        if (url == null) {
            return;
        }
        // Android forbids network calls on the main thread, so the request runs on a fresh thread.
        // The captured context is used for the device id and version lookups.
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("event", "deviceStart");
                    json.put("appId", MixSDK.getInstance().getAppID());
                    json.put("channelId", MixSDK.getInstance().getCurrChannel());
                    json.put("subChannelId", MixSDK.getInstance().getSubChannel());
                    json.put("deviceId", GUtils.getDeviceID(context));
                    json.put("platform", GUtils.getPlatform());
                    json.put("model", Build.MODEL);
                    json.put("gameVersion", GUtils.getAppVersion(context));
                    json.put("sdkVersionCode", MixSDK.getInstance().getSDKVersionCode());
                    // httpPostJson answers null on any HTTP or network failure, which is then
                    // logged as "analytics result:null".
                    String result = MixHttpUtils.httpPostJson(url, json.toString());
                    Log.d(TAG, "analytics result:" + result);
                } catch (Exception e) {
                    // Catches JSONException and anything the helpers throw, so a failed report
                    // never crashes the app; nothing is retried.
                    Log.e(TAG, "analytics report failed.", e);
                }
            }
        });
    }
}

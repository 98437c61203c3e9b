// Stand-in for the Douyin open-platform sign-in SDK: the Douyin app is absent here, so an authorization is
// granted at once with a code (the player's id for this app on this device, then "." and a part made for this
// request; refused without a client key), answered on the main thread.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class DouYinOpenApi {

    public interface AuthCallback {
        void onAuthSuccess(String authCode);

        void onAuthFail(String msg);
    }

    public static void authorize(Activity activity, final String clientKey, String scope, final AuthCallback callback) {
        final String code = "dy" + UUID.nameUUIDFromBytes((Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + activity.getPackageName() + clientKey).getBytes()) + "." + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clientKey == null || clientKey.isEmpty()) {
                    callback.onAuthFail("Douyin client key missing");
                } else {
                    callback.onAuthSuccess(code);
                }
            }
        });
    }
}

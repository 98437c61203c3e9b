// Stand-in for the TapTap login SDK: TapTap is absent here, so a sign-in is granted at once with an
// authorization code (the player's id for this app on this device, then "." and a part made for this request;
// refused without a client id), answered on the main thread as the real app's return would be.
package com.taptap.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(String code);

        void onLoginError(String msg);
    }

    public static void startTapLogin(Activity activity, final String clientId, final TapLoginResultCallback callback) {
        final String code = "tap" + UUID.nameUUIDFromBytes((Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + activity.getPackageName() + clientId).getBytes()) + "." + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clientId == null || clientId.isEmpty()) {
                    callback.onLoginError("TapTap client id missing");
                } else {
                    callback.onLoginSuccess(code);
                }
            }
        });
    }
}

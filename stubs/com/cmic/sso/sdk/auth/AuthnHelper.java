// Stand-in for the carrier one-key phone login SDK: no SIM here, so the sign-in token is the id of this app on
// this device, then "." and a part made for this request, answered on the main thread as
// {"resultCode":"103000","token":...}; without an app id or key the answer is {"resultCode":"-1"}.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {
    private static final AuthnHelper instance = new AuthnHelper();
    private Context context;

    public interface TokenListener {
        void onGetTokenComplete(JSONObject result);
    }

    public static AuthnHelper getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    public void loginAuth(String appId, String appKey, final TokenListener listener) {
        final JSONObject result = new JSONObject();
        try {
            if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                result.put("resultCode", "-1");
            } else {
                result.put("resultCode", "103000");
                result.put("token", "ok" + UUID.nameUUIDFromBytes((Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID) + context.getPackageName() + appId).getBytes()) + "." + UUID.randomUUID());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}

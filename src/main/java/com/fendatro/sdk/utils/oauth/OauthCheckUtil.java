/*
 * Reads the WeChat app id from the manifest meta-data and asks OauthApi for a WeChat code. That
 * code goes to LoginControl.login as the code parameter of wx_login, and failures are toasted.
 */
package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.u2020.usdk.oauth.OauthApi;

/**
 * WeChat sign-in: OauthApi asks WeChat for a code (the answer comes back through WXEntryActivity),
 * then the code logs in on the server.
 */
public class OauthCheckUtil {
    private static final OauthCheckUtil instance = new OauthCheckUtil();

    public static OauthCheckUtil getInstance() {
        return instance;
    }

    public void login(final Activity activity) {
        String appId = CommonUtils.getStringFromMateData(activity, "FENDATRO_WXAPPID");
        // Without FENDATRO_WXAPPID the player gets a toast, and OauthApi is never called.
        if (TextUtils.isEmpty(appId)) {
            ToastUtils.toastShow(activity, "未配置微信登录");
            return;
        }
        OauthApi.getInstance().wxLogin(activity, appId, new OauthApi.OauthListener() {
            @Override
            public void onSuccess(String code) {
                // No Runnable is passed here, unlike the one-key flow, which needs its dialog
                // closed.
                LoginControl.login(activity, "wx_login", LoginControl.WAY_WEIXIN, "", null, "code", code);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.toastShow(activity, msg);
            }
        });
    }
}

/*
 * Signs in through Douyin in two steps. DouYinOpenApi.authorize asks for the user_info scope with
 * the client key read through CommonUtils under FENDATRO_DOUYIN_CLIENT_KEY. The auth code it
 * returns is posted as code to the server's dy_login action by LoginControl.login. A failed
 * authorization only shows its message as a toast.
 */
package com.fendatro.sdk.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.DouYinOpenApi;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;

/**
 * Douyin sign-in: Douyin grants an auth code, the code logs in on the server.
 */
public class DouYinLoginCheckUtil {
    /**
     * Created eagerly, and the class keeps no state of its own.
     */
    private static final DouYinLoginCheckUtil instance = new DouYinLoginCheckUtil();

    public static DouYinLoginCheckUtil getInstance() {
        return instance;
    }

    public void login(final Activity activity) {
        DouYinOpenApi.authorize(activity, CommonUtils.getStringFromMateData(activity, "FENDATRO_DOUYIN_CLIENT_KEY"), "user_info",
                new DouYinOpenApi.AuthCallback() {
                    @Override
                    public void onAuthSuccess(String authCode) {
                        LoginControl.login(activity, "dy_login", LoginControl.WAY_DOUYIN, "", null, "code", authCode);
                    }

                    @Override
                    public void onAuthFail(String msg) {
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }
}

/*
 * Starts TapTap sign-in with the client id from the manifest meta-data. On success, the granted
 * code goes to LoginControl.login as the code parameter of tap_login; errors are only toasted.
 */
package com.fendatro.sdk.tabtab;

import android.app.Activity;

import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.taptap.sdk.TapLoginHelper;

/**
 * TapTap sign-in: TapTap grants a code, the code logs in on the server.
 */
public class TabTabCheckUtil {
    private static final TabTabCheckUtil instance = new TabTabCheckUtil();

    public static TabTabCheckUtil getInstance() {
        return instance;
    }

    public void login(final Activity activity) {
        // A missing FENDATRO_TABTAB_CLIENT_ID is passed on as an empty string; it is not checked
        // here.
        TapLoginHelper.startTapLogin(activity, CommonUtils.getStringFromMateData(activity, "FENDATRO_TABTAB_CLIENT_ID"),
                new TapLoginHelper.TapLoginResultCallback() {
                    @Override
                    public void onLoginSuccess(String code) {
                        LoginControl.login(activity, "tap_login", LoginControl.WAY_TAPTAP, "", null, "code", code);
                    }

                    @Override
                    public void onLoginError(String msg) {
                        // An empty error message shows no toast.
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }
}

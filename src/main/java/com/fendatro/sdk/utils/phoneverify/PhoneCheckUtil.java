/*
 * Asks the carrier SDK for a login token, using the app id and key from the manifest meta-data. On
 * the expected result code, the token goes to LoginControl.login as the token parameter of
 * onekey_login, along with a Runnable that closes the one-key dialog. On any other code, the
 * player is told to use another way.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;
import android.app.DialogFragment;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * One-key phone sign-in: the carrier SDK grants a token for the phone's number, the token logs in on
 * the server, and the one-key dialog closes.
 */
public class PhoneCheckUtil {
    private static final PhoneCheckUtil instance = new PhoneCheckUtil();

    public static PhoneCheckUtil getInstance() {
        return instance;
    }

    public void login(final Activity activity) {
        AuthnHelper.getInstance(activity).loginAuth(CommonUtils.getStringFromMateData(activity, "FENDATRO_ONEKEY_APPID"),
                CommonUtils.getStringFromMateData(activity, "FENDATRO_ONEKEY_APPKEY"), new AuthnHelper.TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject result) {
                        // Any resultCode other than this exact string, including a missing one,
                        // stops here.
                        if (!"103000".equals(result.optString("resultCode"))) {
                            ToastUtils.toastShow(activity, "一键登录失败，请使用其他方式登录");
                            return;
                        }
                        LoginControl.login(activity, "onekey_login", LoginControl.WAY_ONEKEY, "", new Runnable() {
                            @Override
                            public void run() {
                                DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("onekeylogindialog");
                                if (dialog != null) {
                                    // dismissAllowingStateLoss does not throw if the activity has
                                    // already saved its state; if no dialog is found, nothing is
                                    // dismissed.
                                    dialog.dismissAllowingStateLoss();
                                }
                            }
                        }, "token", result.optString("token"));
                    }
                });
    }
}

/*
 * Holds the page names LoginDialog switches between and the login-way names sent along with each
 * sign-in. It also holds the two server calls every sign-in screen goes through: login posts any
 * action with its parameters and completes through API.onLoginSuccess, and sendPhoneCode asks for
 * a phone code.
 */
package com.fendatro.sdk.login;

import android.app.Activity;

import com.fendatro.sdk.API;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * The pages of LoginDialog and the server calls behind every way of signing in.
 */
public class LoginControl {
    /**
     * PAGE_* values are what LoginDialog reads as its "type" argument to choose the first page
     * shown.
     */
    public static final String PAGE_REGISTER = "register";
    public static final String PAGE_LOGIN_PHONE = "phone";
    public static final String PAGE_LOGIN_ACCOUNT = "account";

    /**
     * WAY_* values are passed into API.onLoginSuccess, and LoginDialog compares a saved account's
     * login way against WAY_ACCOUNT.
     */
    public static final String WAY_ACCOUNT = "account";
    public static final String WAY_PHONE = "phone";
    public static final String WAY_WEIXIN = "weixin";
    public static final String WAY_TAPTAP = "taptap";
    public static final String WAY_DOUYIN = "douyin";
    public static final String WAY_ONEKEY = "onekey";

    /**
     * Sends one sign-in action ("login", "register", "phone_login", "wx_login" ...) with its params as
     * key, value pairs; on the server's yes the login completes through API.onLoginSuccess, then
     * onSuccess runs. A refusal shows the server's message.
     */
    public static void login(final Activity activity, String action, final String loginWay, final String pwd,
                             final Runnable onSuccess, String... keyValues) {
        HttpUtils request = HttpUtils.getInstance().postBASE_URL().isShowprogressDia(activity, true, "正在登录").addDo(action);
        // Params are read in pairs. With an odd count the last key is dropped, e.g. ("phone", p,
        // "code") sends only phone.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            request.addParams(keyValues[i], keyValues[i + 1]);
        }
        request.build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn loginReturn) {
                // Runs before onSuccess, so a caller's follow-up step, such as closing the dialog,
                // comes after onLoginSuccess.
                API.getInstance().onLoginSuccess(activity, loginReturn, loginWay, pwd);
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        });
    }

    /** Asks the server to send a sign-in code to the phone; onSent runs once it has. */
    public static void sendPhoneCode(final Activity activity, String phone, final Runnable onSent) {
        HttpUtils.getInstance().postBASE_URL().isShowprogressDia(activity, true, "正在获取验证码")
                .addDo("phone_code").addParams("phone", phone).build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        ToastUtils.toastShow(activity, "验证码已成功发送");
                        onSent.run();
                    }
                });
    }
}

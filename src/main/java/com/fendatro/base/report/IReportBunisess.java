/*
 * Declares the business-event hooks a data-report implementation handles, from log init through
 * register, login, pay, role data and exit, plus two id getters.
 */
package com.fendatro.base.report;

import android.app.Activity;
import android.content.Context;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Objects;

/**
 * The business events the data reports see: register, login, pay, role, exit.
 */
public interface IReportBunisess {
    void initLogReport(Context context);

    void onLogoutReport();

    /**
     * handling and args are varargs, so callers may pass any number of extra strings, including
     * none.
     */
    void onRegisterSuccReport(Activity activity, LoginReturn loginReturn, String... handling);

    void onRegisterErrorReport(int ret, String msg, String... args);

    void onRetainReport(Context context);

    void onLoginReport(Activity activity, LoginReturn loginReturn, String... handling);

    /**
     * The error hooks take the failed request's url and parameters as plain strings next to the
     * message.
     */
    void onLoginErrorReport(String msg, String url, String mParameters);

    void onPayReport(PayParams payParams, String payChannel, boolean isSuccess);

    void doPayErrorReport(String msg, String url, String mParameters);

    void onPayReportEmulate(PayParams payParams, String payChannel, boolean isSuccess);

    void errorReport(String url, String doIs, String errorMsg);

    void onEventReport(Objects objects);

    void onExitResult();

    void submitExtendData(Activity activity, UserExtraData data);

    String getAd_id();

    String getMedia_id();

    void getOrderReport(PayParams mPayParams);
}

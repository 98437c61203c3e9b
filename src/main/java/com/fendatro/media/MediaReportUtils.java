/*
 * Forwards business and lifecycle report calls to a log-report adapter that is loaded by class
 * name at run time, so the reporting SDK is optional. initLogReport must run first. Until it loads
 * the adapter, every forwarding method returns at once and the two ID getters return an empty
 * string. One shared instance is obtained through getDefault(), and the loaded adapter is the only
 * state the methods share.
 */
package com.fendatro.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.base.report.IReportBunisess;
import com.fendatro.base.report.IReportLifeCycle;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Objects;

public class MediaReportUtils implements IReportBunisess, IReportLifeCycle {

    private static MediaReportUtils instance;

    /**
     * Lazily creates the shared instance; the second null check under the class lock keeps two
     * threads from each creating one.
     */
    public static MediaReportUtils getDefault() {
        if (instance == null) {
            synchronized (MediaReportUtils.class) {
                if (instance == null) {
                    instance = new MediaReportUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Null until initLogReport loads the adapter; every forwarding method below checks it and does
     * nothing while it is null.
     */
    LogReportAdapter reportSDK = null;

    @Override
    public void initLogReport(Context context) {
        String reportClassName = "com.fendatro.logreport.sdk.LogReportSDK";
        // Loading runs only while no adapter is held, so a failed load is tried again on the next
        // call and a successful one is not repeated.
        if (reportSDK == null) {
            try {
                //加载类
                Class<?> logReportSDK = Class.forName(reportClassName);
                // 根据类构造函数获取实例
                LogReportAdapter adapterSDK = (LogReportAdapter) logReportSDK.newInstance();
                Log.i("logReportSDK is " + logReportSDK.getName());
                // The adapter is stored before its own initLogReport runs. If that init throws,
                // the exception is logged below, but the adapter stays in use for later calls.
                reportSDK = adapterSDK;
                adapterSDK.initLogReport(context);

            } catch (Exception e) {
                // Any failure, such as the class being absent or not being a LogReportAdapter, is
                // only logged; reportSDK stays null unless the failure came from the adapter's own
                // init.
                Log.i(e.getMessage()+ "\n此为数据上报控件,反射失败属于逻辑业务,无需关注");
            }
        }


    }

    @Override
    public void onLogoutReport() {
        if (reportSDK == null)
            return;
        reportSDK.onLogoutReport();
    }

    /**
     * Forwards to the adapter's onRegisterReport; the method names differ between the two types.
     */
    @Override
    public void onRegisterSuccReport(Activity activity, LoginReturn loginReturn, String... handling) {
        if (reportSDK == null)
            return;
        reportSDK.onRegisterReport(activity, loginReturn, handling);
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg, String... args) {
        if (reportSDK == null)
            return;
        reportSDK.onRegisterErrorReport(ret, msg, args);
    }

    @Override
    public void onRetainReport(Context context) {
        if (reportSDK == null)
            return;
        reportSDK.onRetainReport(context);
    }

    @Override
    public void onLoginReport(Activity activity, LoginReturn loginReturn, String... handling) {
        if (reportSDK == null)
            return;
        reportSDK.onLoginReport(activity, loginReturn, handling);
    }

    /**
     * Not forwarded: a login error produces no call to the adapter.
     */
    @Override
    public void onLoginErrorReport(String msg, String url, String mParameters) {

    }

    @Override
    public void onPayReport(PayParams payParams, String payChannel, boolean isSuccess) {
        if (reportSDK == null)
            return;
        reportSDK.onPayReport(payParams, payChannel, isSuccess);
    }

    @Override
    public void doPayErrorReport(String msg, String url, String mParameters) {

    }

    /**
     * Forwards to onPayEmulatedReport, not to onPayReport.
     */
    @Override
    public void onPayReportEmulate(PayParams payParams, String payChannel, boolean isSuccess) {
        if (reportSDK == null)
            return;
        reportSDK.onPayEmulatedReport(payParams, payChannel, isSuccess);
    }

    @Override
    public void errorReport(String url, String doIs, String errorMsg) {

    }

    @Override
    public void onEventReport(Objects objects) {
        if (reportSDK == null)
            return;
        reportSDK.onEventReport(objects);
    }

    @Override
    public void onExitResult() {
        if (reportSDK == null)
            return;
        reportSDK.onExitResult();
    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData data) {
        if (reportSDK == null)
            return;
        reportSDK.submitExtendData(activity, data);
    }

    /**
     * Returns an empty string, not null, when no adapter is loaded; getMedia_id below behaves the
     * same way.
     */
    @Override
    public String getAd_id() {
        if (reportSDK == null)
            return "";
        return reportSDK.getAd_ID();
    }

    @Override
    public String getMedia_id() {
        if (reportSDK == null)
            return "";
        return reportSDK.getMedia_app_id();
    }

    /**
     * Forwards to the adapter's onGetOrderReport.
     */
    @Override
    public void getOrderReport(PayParams mPayParams) {
        if (reportSDK == null)
            return;
        reportSDK.onGetOrderReport(mPayParams);

    }

    /**
     * The lifecycle methods from here on pass their arguments through unchanged, each behind the
     * same null check.
     */
    @Override
    public void onCreateReport(Context context) {
        if (reportSDK == null)
            return;
        reportSDK.onCreateReport(context);
    }

    @Override
    public void onResumeReport(Activity activity) {
        if (reportSDK == null)
            return;
        reportSDK.onResumeReport(activity);
    }

    @Override
    public void onPauseReport(Activity activity) {
        if (reportSDK == null)
            return;
        reportSDK.onPauseReport(activity);
    }

    @Override
    public void onStopReport(Activity activity) {
        if (reportSDK == null)
            return;
        reportSDK.onStopReport(activity);
    }

    @Override
    public void onDestroyReport(Activity activity) {
        if (reportSDK == null)
            return;
        reportSDK.onDestroyReport(activity);
    }

    @Override
    public void onRestartReport(Activity activity) {
        if (reportSDK == null)
            return;
        reportSDK.onRestartReport(activity);
    }

    @Override
    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reportSDK == null)
            return;
        reportSDK.onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK == null)
            return;
        reportSDK.onConfigurationChangedReport(newConfig);
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK == null)
            return;
        reportSDK.onSaveInstanceStateReport(outState);
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reportSDK == null)
            return;
        reportSDK.onNewIntentReport(intent);
    }
}

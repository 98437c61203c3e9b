/*
 * Supplies an empty body for every report hook, so a module subclass overrides only the events it
 * needs. The set parallels IReportBunisess and IReportLifeCycle without implementing them. Some
 * names differ, such as onRegisterReport, onPayEmulatedReport, getAd_ID and onGetOrderReport.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Objects;

/**
 * Base of a data-report module (loaded by MediaReportUtils): every report does nothing until a
 * module overrides it.
 */
public class LogReportAdapter {

    public void initLogReport(Context context) {
    }

    public void onLogoutReport() {
    }

    /**
     * Counterpart of onRegisterSuccReport in IReportBunisess.
     */
    public void onRegisterReport(Activity activity, LoginReturn loginReturn, String... handling) {
    }

    /**
     * Only the register error has a hook here; the interface's login, pay and generic error hooks
     * have none.
     */
    public void onRegisterErrorReport(int ret, String msg, String... args) {
    }

    public void onRetainReport(Context context) {
    }

    public void onLoginReport(Activity activity, LoginReturn loginReturn, String... handling) {
    }

    public void onPayReport(PayParams payParams, String payChannel, boolean isSuccess) {
    }

    /**
     * Counterpart of IReportBunisess.onPayReportEmulate, with the same arguments.
     */
    public void onPayEmulatedReport(PayParams payParams, String payChannel, boolean isSuccess) {
    }

    public void onEventReport(Objects objects) {
    }

    public void onExitResult() {
    }

    public void submitExtendData(Activity activity, UserExtraData data) {
    }

    /**
     * Both id getters return an empty string, never null, until a subclass overrides them.
     */
    public String getAd_ID() {
        return "";
    }

    public String getMedia_app_id() {
        return "";
    }

    public void onGetOrderReport(PayParams payParams) {
    }

    /**
     * The lifecycle hooks start here. They match IReportLifeCycle one for one, and neither has an
     * onStart hook.
     */
    public void onCreateReport(Context context) {
    }

    public void onResumeReport(Activity activity) {
    }

    public void onPauseReport(Activity activity) {
    }

    public void onStopReport(Activity activity) {
    }

    public void onDestroyReport(Activity activity) {
    }

    public void onRestartReport(Activity activity) {
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }

    public void onNewIntentReport(Intent intent) {
    }
}

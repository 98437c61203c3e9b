/*
 * Has one method per Activity callback the reports follow, each taking the arguments the activity
 * itself received.
 */
package com.fendatro.base.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity lifecycle as the data reports see it.
 */
public interface IReportLifeCycle {
    void onCreateReport(Context context);

    void onResumeReport(Activity activity);

    void onPauseReport(Activity activity);

    void onStopReport(Activity activity);

    void onDestroyReport(Activity activity);

    void onRestartReport(Activity activity);

    /**
     * The permission and result arrays are parallel: index i of each describes the same
     * permission.
     */
    void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChangedReport(Configuration newConfig);

    void onSaveInstanceStateReport(Bundle outState);

    void onNewIntentReport(Intent intent);
}

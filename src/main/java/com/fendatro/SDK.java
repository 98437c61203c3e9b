/*
 * Process-wide singleton holding the SDK's shared state. onAppCreate sets application; until it
 * runs, getSDKParams falls back to BaseInfo.gContext. getActivity always casts that same gContext
 * to Activity.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fendatro.media.MediaReportUtils;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

/**
 * The SDK's state: the application, the game's activity, the signed-in user and the last role.
 */
public class SDK {
    private static final SDK instance = new SDK();

    public Application application;
    /**
     * Null until setUser is called.
     */
    private SDKUser user;
    private ActivityRoleData activityRoleData;

    public static SDK getInstance() {
        return instance;
    }

    public void onAppCreate(Application application) {
        this.application = application;
        // Log reporting starts as soon as the application is known.
        MediaReportUtils.getDefault().initLogReport(application);
    }

    public Activity getActivity() {
        // The cast throws ClassCastException if gContext is not an Activity; a null gContext
        // returns null.
        return (Activity) BaseInfo.gContext;
    }

    public SDKUser getUser() {
        return user;
    }

    public void setUser(SDKUser user) {
        this.user = user;
    }

    public ActivityRoleData getActivityRoleData() {
        return activityRoleData;
    }

    public void setActivityRoleData(ActivityRoleData activityRoleData) {
        this.activityRoleData = activityRoleData;
    }

    /** The app's manifest meta-data, where the SDK's settings live. */
    public Bundle getSDKParams() {
        return CommonUtils.getMetaData(application != null ? application : BaseInfo.gContext);
    }
}

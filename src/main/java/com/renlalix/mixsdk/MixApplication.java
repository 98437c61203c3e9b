/*
 * Application subclass that forwards lifecycle events to the MixSDK singleton, gated by process.
 * isMainProcess compares the package name with the current process name, found among the running
 * processes. Attach, configuration change, create and terminate are forwarded only in the main
 * process, while onAppCreateAll runs in every process. If the process lookup throws, the process
 * is treated as main, so forwarding still happens.
 */
package com.renlalix.mixsdk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

import java.util.Iterator;

import com.fenvozo.sdk.MixChannelApplication;
import com.renlalix.mixsdk.log.Log;

public class MixApplication extends MixChannelApplication {
    private static final String TAG = "MixSDK";

    /**
     * Scans the running app processes for the current pid and returns the empty string if none
     * matches, which makes isMainProcess false.
     */
    private String getCurrentProcessName(Context ctx) {
        int pid = Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<RunningAppProcessInfo> iterator = manager.getRunningAppProcesses().iterator();

        while (iterator.hasNext()) {
            RunningAppProcessInfo process = iterator.next();
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        return processName;
    }

    private boolean isMainProcess(Context context) {
        boolean isMainProcess;
        try {
            isMainProcess = context.getPackageName().equals(this.getCurrentProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
            isMainProcess = true;
        }

        return isMainProcess;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (this.isMainProcess(base)) {
            MixSDK.getInstance().onAppAttachBaseContext(this, base);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.isMainProcess(this)) {
            MixSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check, so every process, secondary ones included, receives it;
        // onAppCreate follows only in the main process.
        MixSDK.getInstance().onAppCreateAll(this);
        if (this.isMainProcess(this)) {
            MixSDK.getInstance().onAppCreate(this);
        } else {
            Log.d("MixSDK", "application oncreate called in sub process. do not init again...");
        }

    }

    @Override
    public void onTerminate() {
        if (this.isMainProcess(this)) {
            MixSDK.getInstance().onTerminate();
        }

    }
}

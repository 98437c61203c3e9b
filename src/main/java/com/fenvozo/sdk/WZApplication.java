package com.fenvozo.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.renlalix.mixsdk.IApplicationListener;
import com.renlalix.mixsdk.MixSDK;
import com.fendatro.SDK;
import com.fendatro.FendatroApplication;

/**
 * Passes the proxied application callbacks on to FendatroApplication.
 */
public class WZApplication implements IApplicationListener {

    FendatroApplication fendatroApplication = new FendatroApplication();

    @Override
    public void onProxyAttachBaseContext(Context context) {
        fendatroApplication.attachBaseContext(context);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {
        fendatroApplication.onConfigurationChanged(configuration);
    }

    @Override
    public void onProxyCreate() {
        fendatroApplication.onCreate();
        // Runs after FendatroApplication.onCreate, so the SDK's app-create hook sees an application
        // that is already created.
        SDK.getInstance().onAppCreate(MixSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyTerminate() {

    }


}

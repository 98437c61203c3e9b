/*
 * Application subclass whose hooks pass straight to the framework and only add logging.
 */
package com.fendatro;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.fendatro.sdk.log.Log;

/**
 * The SDK's application hooks, public so that a host application can pass its own callbacks on.
 */
public class FendatroApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        // The super call attaches the base context; without it the application has none.
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Logs only; nothing changes on rotation.
        Log.i("application orientation " + newConfig.orientation);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FendatroApplication onCreate");
    }
}

/*
 * Callbacks that mirror Application lifecycle steps, through which a proxying application forwards
 * attach, create, configuration change and terminate.
 */
package com.renlalix.mixsdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyAttachBaseContext(Context context);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}

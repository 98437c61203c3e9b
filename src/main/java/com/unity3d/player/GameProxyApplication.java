/*
 * Implements the application-level proxy listener with empty bodies, so the create,
 * configuration-change, base-context-attach and terminate notifications all do nothing here.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;

import com.renlalix.mixsdk.IApplicationListener;

public class GameProxyApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
    }

    @Override
    public void onProxyTerminate() {
    }
}

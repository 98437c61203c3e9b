/*
 * Pay plugin that hands every payment to a shared SDK singleton and claims support for every
 * method.
 */
package com.renlalix.mixsdk;

import android.app.Activity;

/**
 * The pay plugin of the MixTop channel: payment is handled by the MixTopSDK singleton.
 */
public class MixTopPay implements IPay {

    /**
     * Takes an Activity so that PluginFactory.initPlugin can build it by reflection; the activity
     * is not kept.
     */
    public MixTopPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams params) {
        MixTopSDK.getInstance().pay(params);
    }
}

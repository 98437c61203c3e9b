/*
 * Fallback IPay that answers every pay request at once through MixSDK.onResult and reports no
 * method as supported.
 */
package com.renlalix.mixsdk.impl;

import com.renlalix.mixsdk.IPay;
import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.PayParams;

/**
 * The pay used when the config names no pay plugin. It takes no money, so every pay fails (11).
 */
public class SimpleDefaultPay implements IPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(PayParams params) {
        MixSDK.getInstance().onResult(11, "no pay channel");
    }
}

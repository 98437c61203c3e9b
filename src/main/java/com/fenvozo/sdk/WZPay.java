/*
 * Adapts the mix SDK's payment interface: it reports every method name as supported and hands each
 * pay request to the WZSDK singleton.
 */
package com.fenvozo.sdk;

import android.app.Activity;

import com.renlalix.mixsdk.IPay;
import com.renlalix.mixsdk.PayParams;

public class WZPay implements IPay {

    public WZPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(final PayParams params) {
        WZSDK.getInstance().pay(params);
    }

}

// Stand-in for the TopOn core's base ad (the ad SDK and its networks are not rebuilt): it takes a native event
// listener and passes the impressions and clicks that its views report on to it.
package com.anythink.core.api;

import android.view.View;

import com.anythink.core.common.base.BaseNativeEventListener;

public class BaseAd {

    private BaseNativeEventListener nativeEventListener;

    public void setNativeEventListener(BaseNativeEventListener listener) {
        this.nativeEventListener = listener;
    }

    public void notifyAdImpressed() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked(View view) {
        if (nativeEventListener != null) {
            nativeEventListener.onAdClicked(view);
        }
    }
}

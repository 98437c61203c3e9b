// Stand-in for the TopOn core's native event listener (the ad SDK is not rebuilt): every event does nothing
// unless a subclass takes it.
package com.anythink.core.common.base;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATNetworkConfirmInfo;

public abstract class BaseNativeEventListener {

    public void onAdImpressed() {
    }

    public void onAdClicked(View view) {
    }

    public void onAdVideoStart() {
    }

    public void onDeeplinkCallback(boolean isSuccess) {
    }

    public void onDownloadConfirmCallback(Context context, View clickView, ATNetworkConfirmInfo networkConfirmInfo) {
    }

    public void onAdDislikeButtonClick() {
    }
}

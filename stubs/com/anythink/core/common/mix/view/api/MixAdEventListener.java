// Stand-in for the TopOn core's mix ad event listener (the ad SDK is not rebuilt): where the mix ad module
// reports what happened to an ad.
package com.anythink.core.common.mix.view.api;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATNetworkConfirmInfo;

public interface MixAdEventListener {
    void onAdImpressed();

    void onAdClicked(View view);

    void onDeeplinkCallback(boolean isSuccess);

    void onDownloadConfirmCallback(Context context, View clickView, ATNetworkConfirmInfo networkConfirmInfo);

    void onVideoError(String code, String desc);

    void onAdVideoStart();

    void onAdVideoEnd();

    void onAdDislikeButtonClick();

    void onClose();
}

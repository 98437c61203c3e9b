// Stand-in for the TopOn core's custom render hook (the ad SDK is not rebuilt): the app's own render
// that turns a native ad into a view of its own.
package com.anythink.core.api;

import android.view.View;

import java.util.Map;

public interface ATNativeAdCustomRender {
    View getMediationViewFromNativeAd(ATNativeAdInfo nativeAdInfo, Map<String, Object> localExtra);
}

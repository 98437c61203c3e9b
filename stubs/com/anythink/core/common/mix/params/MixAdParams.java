// Stand-in for the TopOn core's mix ad params (the ad SDK is not rebuilt): what the core hands the mix ad
// module for one ad; the core fills the fields.
package com.anythink.core.common.mix.params;

import android.content.Context;

import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

public class MixAdParams {
    public Context context;
    public BaseAd baseAd;
    public ATNativeAdCustomRender customRender;
    public OfferInfo offer;
    public PlacementSetting<?> placementSetting;
    public int sizeType;
    public int multiTab;
    public boolean dontCountDown;
    public MixAdEventListener eventListener;

    public Context getContext() {
        return context;
    }

    public BaseAd getBaseAd() {
        return baseAd;
    }

    public ATNativeAdCustomRender getCustomRender() {
        return customRender;
    }

    public OfferInfo getOffer() {
        return offer;
    }

    public PlacementSetting<?> getPlacementSetting() {
        return placementSetting;
    }

    public int getSizeType() {
        return sizeType;
    }

    public int getMultiTab() {
        return multiTab;
    }

    public boolean isDontCountDown() {
        return dontCountDown;
    }

    public MixAdEventListener getEventListener() {
        return eventListener;
    }
}

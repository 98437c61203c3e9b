// Stand-in for the TopOn core's mix native ad info type (the ad SDK is not rebuilt): the native ad info
// that the mix ad module fills in.
package com.anythink.core.common.mix.view.api;

import com.anythink.basead.mixad.shake.MixShakeHelper;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.BaseAd;

import java.util.Map;

public abstract class MixNativeAdInfo extends ATNativeAdInfo {

    public abstract BaseAd getBaseAd();

    public abstract ATNativeAdCustomRender getCustomRender();

    public abstract void setShakeHelper(MixShakeHelper shakeHelper);

    public abstract Map<String, Object> getLocalExtra();

    public abstract AdPrepareInfo getAdPrepareInfo();
}

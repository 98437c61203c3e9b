/*
 * Adapts a base ad to the MixNativeAdInfo type that the mix ad views consume. The base ad is fixed
 * at construction, while the delegate and custom render are set afterwards; the extras and prepare
 * info read as null until setDelegate has been called.
 */
package com.anythink.basead.mixad.factory;

import com.anythink.basead.mixad.shake.MixShakeHelper;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.mix.view.api.MixNativeAdInfo;

import java.util.Map;

/**
 * The native ad info of a mix ad: its base ad and the app's custom render (may be null). The local
 * extra and prepare info come from the delegate.
 */
class MixAdNativeInfo extends MixNativeAdInfo {

    private final BaseAd baseAd;
    /**
     * Optional; when it is unset, getLocalExtra and getAdPrepareInfo both return null, so callers
     * must check.
     */
    private MixAdInfoDelegate delegate;
    private ATNativeAdCustomRender customRender;

    MixAdNativeInfo(BaseAd baseAd) {
        this.baseAd = baseAd;
    }

    void setDelegate(MixAdInfoDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * May be set to null, which getCustomRender then returns.
     */
    void setCustomRender(ATNativeAdCustomRender customRender) {
        this.customRender = customRender;
    }

    @Override
    public BaseAd getBaseAd() {
        return baseAd;
    }

    @Override
    public ATNativeAdCustomRender getCustomRender() {
        return customRender;
    }

    /** Nothing is kept: the shake layout gets the helper from the factory, and no view here reads it back. */
    @Override
    public void setShakeHelper(MixShakeHelper shakeHelper) {
    }

    @Override
    public Map<String, Object> getLocalExtra() {
        return delegate == null ? null : delegate.getLocalExtra();
    }

    @Override
    public AdPrepareInfo getAdPrepareInfo() {
        return delegate == null ? null : delegate.getAdPrepareInfo();
    }
}

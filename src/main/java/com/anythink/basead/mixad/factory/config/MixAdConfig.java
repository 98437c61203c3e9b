/*
 * Carries everything needed to build one mix ad view. A Builder fills a single instance field by
 * field, and build returns that same instance, so calling a setter after build changes the config
 * already returned. Offer, placement setting and unit id are read through the ad source on each
 * call rather than stored, and the mediation view is the only field writable after build.
 */
package com.anythink.basead.mixad.factory.config;

import android.content.Context;
import android.view.View;

import com.anythink.basead.mixad.model.MixAdSource;
import com.anythink.basead.mixad.model.MixNativeAd;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

/**
 * What MixAdViewFactory builds a mix ad's view from. The offer, placement setting and unit id come
 * from the ad source, the style type from the native ad; without them they are null, or 0.
 */
public class MixAdConfig {

    private Context context;
    private ATNativeAdInfo nativeAdInfo;
    private MixNativeAd nativeAd;
    private MixAdSource adSource;
    private int sizeType;
    private MixAdEventListener eventListener;
    private int multiTab;
    private boolean dontCountDown;
    private View mediationView;

    public Context getContext() {
        return context;
    }

    public ATNativeAdInfo getNativeAdInfo() {
        return nativeAdInfo;
    }

    public OfferInfo getOffer() {
        return adSource == null ? null : adSource.getOffer();
    }

    public PlacementSetting<?> getPlacementSetting() {
        return adSource == null ? null : adSource.getPlacementSetting();
    }

    public String getUnitId() {
        // Delegates to the ad source, which asks its adapter on every call, so the value follows
        // the adapter.
        return adSource == null ? null : adSource.getUnitId();
    }

    public int getStyleType() {
        return nativeAd == null ? 0 : nativeAd.getStyleType();
    }

    public int getSizeType() {
        return sizeType;
    }

    public MixAdEventListener getEventListener() {
        return eventListener;
    }

    public int getMultiTab() {
        return multiTab;
    }

    public boolean isDontCountDown() {
        return dontCountDown;
    }

    /** The custom render's view, kept so that it is rendered once. */
    public View getMediationView() {
        return mediationView;
    }

    /**
     * Called after build by whoever renders the custom view; a later call replaces the cached
     * view.
     */
    public void setMediationView(View mediationView) {
        this.mediationView = mediationView;
    }

    /**
     * Chainable, since each setter returns this, e.g. new
     * Builder().setContext(c).setSizeType(1).build().
     */
    public static class Builder {

        /**
         * This is the one instance that every setter writes to and that build returns.
         */
        private final MixAdConfig config = new MixAdConfig();

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setNativeAdInfo(ATNativeAdInfo nativeAdInfo) {
            config.nativeAdInfo = nativeAdInfo;
            return this;
        }

        public Builder setNativeAd(MixNativeAd nativeAd) {
            config.nativeAd = nativeAd;
            return this;
        }

        public Builder setAdSource(MixAdSource adSource) {
            config.adSource = adSource;
            return this;
        }

        public Builder setSizeType(int sizeType) {
            config.sizeType = sizeType;
            return this;
        }

        public Builder setEventListener(MixAdEventListener eventListener) {
            config.eventListener = eventListener;
            return this;
        }

        public Builder setMultiTab(int multiTab) {
            config.multiTab = multiTab;
            return this;
        }

        public Builder setDontCountDown(boolean dontCountDown) {
            config.dontCountDown = dontCountDown;
            return this;
        }

        /**
         * Returns the shared instance, not a copy, and does no validation, so any field left unset
         * keeps its default of null, 0 or false.
         */
        public MixAdConfig build() {
            return config;
        }
    }
}

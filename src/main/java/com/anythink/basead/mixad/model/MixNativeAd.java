/*
 * Wraps a loaded adapter so the views can read its style through this type.
 */
package com.anythink.basead.mixad.model;

import com.anythink.core.common.mix.ad.MixNativeAdapter;

/**
 * The native ad that a MixNativeAdapter loaded, as the mix ad views show it.
 */
public class MixNativeAd {

    /**
     * Not checked for null; getStyleType reads through it on each call.
     */
    private final MixNativeAdapter adapter;

    public MixNativeAd(MixNativeAdapter adapter) {
        this.adapter = adapter;
    }

    /** The style the adapter loaded the ad in. */
    public int getStyleType() {
        return adapter.getStyleType();
    }
}

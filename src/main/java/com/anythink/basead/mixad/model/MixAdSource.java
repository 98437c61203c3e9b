/*
 * Bundles the adapter, offer and placement setting of one loaded mix ad. The offer and setting are
 * fixed at construction, while the unit id is asked of the adapter on each call.
 */
package com.anythink.basead.mixad.model;

import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.ad.MixNativeAdapter;

/**
 * Where a mix ad comes from: the adapter that loaded it, its offer and its placement setting.
 */
public class MixAdSource {

    private final MixNativeAdapter adapter;
    private final OfferInfo offer;
    private final PlacementSetting<?> placementSetting;

    /**
     * No argument is checked; getUnitId is the only method that dereferences one, the adapter.
     */
    public MixAdSource(MixNativeAdapter adapter, OfferInfo offer, PlacementSetting<?> placementSetting) {
        this.adapter = adapter;
        this.offer = offer;
        this.placementSetting = placementSetting;
    }

    public OfferInfo getOffer() {
        return offer;
    }

    public PlacementSetting<?> getPlacementSetting() {
        return placementSetting;
    }

    /** The unit id the adapter loaded the ad for. */
    public String getUnitId() {
        return adapter.getUnitId();
    }
}

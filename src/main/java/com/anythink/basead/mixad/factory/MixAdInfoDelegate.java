/*
 * Owns one mutable extras map and one prepare-info object per ad. The getters hand out those same
 * instances, so whoever fills them changes what MixAdNativeInfo later reports.
 */
package com.anythink.basead.mixad.factory;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.BaseAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what a MixAdNativeInfo carries for its base ad: the local extra handed to a custom render and
 * the prepare info that the self-render view is built with.
 */
class MixAdInfoDelegate {

    /**
     * A plain HashMap, so it is not synchronized.
     */
    private final Map<String, Object> localExtra = new HashMap<>();
    private final ATNativeAdInfo.AdPrepareInfo adPrepareInfo = new ATNativeAdInfo.AdPrepareInfo();

    /** One delegate per base ad. */
    MixAdInfoDelegate(BaseAd baseAd) {
    }

    Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    ATNativeAdInfo.AdPrepareInfo getAdPrepareInfo() {
        return adPrepareInfo;
    }
}

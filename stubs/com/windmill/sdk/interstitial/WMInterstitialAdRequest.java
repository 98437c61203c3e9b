// Stand-in for ToBid's interstitial request (com.windmill.sdk.interstitial.WMInterstitialAdRequest).
package com.windmill.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {
    final String placementId;

    /**
     * userId and options are dropped here; ToBid's request keeps them.
     */
    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}

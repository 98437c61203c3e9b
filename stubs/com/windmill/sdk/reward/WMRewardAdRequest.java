// Stand-in for ToBid's reward request (com.windmill.sdk.reward.WMRewardAdRequest): the placement to load.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}

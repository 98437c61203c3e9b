// Stand-in for the TopOn core's show context (the ad SDK is not rebuilt): what the ad activity is started
// with.
package com.anythink.core.basead.show;

import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;

public class AdShowContext {
    public String placementId;
    public PlacementSetting<?> placementSetting;
    public OfferInfo offer;
    public boolean hasMediationView;
}

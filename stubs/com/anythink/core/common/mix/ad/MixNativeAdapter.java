// Stand-in for the TopOn core's mix native adapter (the ad SDK and its networks are not rebuilt): a base ad
// loaded for one unit id, in one style.
package com.anythink.core.common.mix.ad;

import com.anythink.core.api.BaseAd;

public class MixNativeAdapter extends BaseAd {

    private final String unitId;
    private final int styleType;

    public MixNativeAdapter(String unitId, int styleType) {
        this.unitId = unitId;
        this.styleType = styleType;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getStyleType() {
        return styleType;
    }
}

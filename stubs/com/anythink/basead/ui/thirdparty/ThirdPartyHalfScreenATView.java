// Stand-in for the TopOn core's half screen view (the ad SDK and its renderer are not rebuilt): a plain view
// showing the shake layout it is given.
package com.anythink.basead.ui.thirdparty;

import android.content.Context;

import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.MixAdLayout;

public class ThirdPartyHalfScreenATView extends BaseMediaATView {

    public ThirdPartyHalfScreenATView(Context context, OfferInfo offer, PlacementSetting<?> placementSetting, String unitId,
                                      int adSourceType, int styleType, BaseAd baseAd, MixAdLayout shakeLayout) {
        super(context, baseAd, shakeLayout);
    }
}

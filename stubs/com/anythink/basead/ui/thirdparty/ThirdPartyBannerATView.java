// Stand-in for the TopOn core's banner view (the ad SDK and its renderer are not rebuilt): a plain view whose
// close view tells the show listener it was given.
package com.anythink.basead.ui.thirdparty;

import android.content.Context;

import com.anythink.basead.event.OfferShowListener;
import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;

public class ThirdPartyBannerATView extends BaseMediaATView {

    public ThirdPartyBannerATView(Context context, BaseAd baseAd, OfferInfo offer, PlacementSetting<?> placementSetting,
                                  OfferShowListener showListener) {
        super(context, baseAd, null);
        addCloseView("Close", showListener::onAdClosed);
    }
}

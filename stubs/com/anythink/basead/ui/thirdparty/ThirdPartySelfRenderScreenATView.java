// Stand-in for the TopOn core's self-render view (the ad SDK and its renderer are not rebuilt): a plain view
// showing the app's own render; after init a click on it goes to the mix ad event listener it was given.
package com.anythink.basead.ui.thirdparty;

import android.content.Context;
import android.view.View;

import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

public class ThirdPartySelfRenderScreenATView extends BaseMediaATView {

    private MixAdEventListener listener;

    public ThirdPartySelfRenderScreenATView(Context context, OfferInfo offer, PlacementSetting<?> placementSetting, String unitId,
                                            int adSourceType, int styleType, BaseAd baseAd, View mediaView,
                                            ATNativeAdInfo.AdPrepareInfo adPrepareInfo) {
        super(context, baseAd, mediaView);
    }

    public void setMixNativeAdEventListener(MixAdEventListener listener) {
        this.listener = listener;
    }

    public void init() {
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v);
            }
        });
    }
}

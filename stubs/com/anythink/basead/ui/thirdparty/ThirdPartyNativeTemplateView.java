// Stand-in for the TopOn core's native template view (the ad SDK and its renderer are not rebuilt): a plain
// view in the offer's background colour whose close view, when shown, tells the close listener it was given.
// It leaves its size to the layout (0 for width and height).
package com.anythink.basead.ui.thirdparty;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;

public class ThirdPartyNativeTemplateView extends BaseMediaATView {

    public ThirdPartyNativeTemplateView(Context context, PlacementSetting<?> placementSetting, OfferInfo offer, boolean showCloseView,
                                        CloseViewListener closeViewListener, BaseAd baseAd) {
        super(context, baseAd, null);
        if (showCloseView) {
            addCloseView("Close", closeViewListener::onClickCloseView);
        }
    }

    public void init(int sizeType, int multiTab, String background) {
        if (!TextUtils.isEmpty(background)) {
            setBackgroundColor(Color.parseColor(background));
        }
    }

    public int getMediaViewWidth() {
        return 0;
    }

    public int getMediaViewHeight() {
        return 0;
    }
}

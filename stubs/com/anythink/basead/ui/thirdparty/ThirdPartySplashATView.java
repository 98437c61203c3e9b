// Stand-in for the TopOn core's splash view (the ad SDK and its renderer are not rebuilt): a plain view
// showing the shake layout it is given; its skip view, or the end of a 5 second count down unless it is
// told not to count down, tells the show listener it was given that the splash closed.
package com.anythink.basead.ui.thirdparty;

import android.content.Context;

import com.anythink.basead.event.OfferShowListener;
import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.MixAdLayout;

public class ThirdPartySplashATView extends BaseMediaATView {

    private static final long COUNT_DOWN_MS = 5000;

    private final Runnable close;
    private boolean dontCountDown;

    public ThirdPartySplashATView(Context context, OfferInfo offer, PlacementSetting<?> placementSetting, OfferShowListener showListener,
                                  String scenario, BaseAd baseAd, MixAdLayout shakeLayout) {
        super(context, baseAd, shakeLayout);
        close = showListener::onAdClosed;
        addCloseView("Skip", close);
    }

    public void setDontCountDown(boolean dontCountDown) {
        this.dontCountDown = dontCountDown;
    }

    /** This stand-in plays no video, so there is no video view to make unclickable. */
    public void disableHWVideoViewClickable() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!dontCountDown) {
            postDelayed(close, COUNT_DOWN_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(close);
        super.onDetachedFromWindow();
    }
}

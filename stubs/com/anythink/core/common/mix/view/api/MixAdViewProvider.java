// Stand-in for the TopOn core's mix ad view provider type (the ad SDK is not rebuilt): the mix ad module
// builds the view, or shows the ad in the ad activity.
package com.anythink.core.common.mix.view.api;

import android.app.Activity;

import com.anythink.basead.error.OfferError;
import com.anythink.core.basead.show.AdShowContext;

public interface MixAdViewProvider {

    MixAdView createView();

    void showInActivity(Activity activity, AdShowContext adShowContext, ShowListener showListener);

    /** Told by the ad activity whether the ad showed. */
    interface ShowListener {
        void onShow();

        void onShowFailed(OfferError error);
    }
}

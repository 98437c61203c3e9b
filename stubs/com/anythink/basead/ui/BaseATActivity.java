// Stand-in for the TopOn core's ad activity (the ad SDK and its renderer are not rebuilt): it shows the view
// of the mix ad config stored for its placement, and tells the placement's event listener and show listener
// that the ad showed, was clicked, failed or closed.
package com.anythink.basead.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.anythink.basead.error.OfferError;
import com.anythink.basead.event.OfferEventInfo;
import com.anythink.basead.event.OfferEventManager;
import com.anythink.basead.mixad.MixAdManager;
import com.anythink.basead.mixad.factory.MixAdViewFactory;
import com.anythink.basead.mixad.factory.config.MixAdConfig;
import com.anythink.core.basead.show.AdShowContext;
import com.anythink.core.common.mix.view.api.MixAdView;
import com.anythink.core.common.mix.view.api.MixAdViewProvider;

public class BaseATActivity extends Activity {

    static final String EXTRA_PLACEMENT_ID = "placement_id";

    private OfferEventManager.EventListener eventListener;

    public static void start(Context context, AdShowContext adShowContext) {
        Intent intent = new Intent(context, BaseATActivity.class);
        intent.putExtra(EXTRA_PLACEMENT_ID, adShowContext.placementId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementId = getIntent().getStringExtra(EXTRA_PLACEMENT_ID);
        eventListener = OfferEventManager.getInstance().getListener(placementId);
        MixAdViewProvider.ShowListener showListener = MixAdManager.getInstance().getShowListener(placementId);
        MixAdConfig config = MixAdManager.getInstance().getConfig(placementId);
        MixAdView adView = config == null ? null : new MixAdViewFactory(config).createView();
        if (!(adView instanceof View)) {
            OfferError error = new OfferError("-1", "no ad view for placement " + placementId);
            if (eventListener != null) {
                eventListener.onVideoShowFailed(error);
            }
            if (showListener != null) {
                showListener.onShowFailed(error);
            }
            finish();
            return;
        }
        View view = (View) adView;
        setContentView(view);
        view.setOnClickListener(v -> {
            if (eventListener != null) {
                OfferEventInfo info = new OfferEventInfo();
                info.clickedArea = 1;
                eventListener.onAdClick(info);
            }
        });
        if (eventListener != null) {
            eventListener.onAdShow(new OfferEventInfo());
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && eventListener != null) {
            eventListener.onClose();
        }
    }
}

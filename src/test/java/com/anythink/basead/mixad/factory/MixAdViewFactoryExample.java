/*
 * Builds views through MixAdViewFactory for two ad source types and prints what happens instead of
 * asserting. Each view is shown as the activity's content, clicked, then closed through its
 * close-tagged child, and Print shows which listener events those clicks fire. The last call
 * prints what the factory returns for a BaseAd that is not a MixNativeAdapter, and string
 * concatenation prints null as "null".
 */
package com.anythink.basead.mixad.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.ad.MixNativeAdapter;
import com.anythink.core.common.mix.params.MixAdParams;
import com.anythink.core.common.mix.view.api.MixAdEventListener;
import com.anythink.core.common.mix.view.api.MixAdView;
import com.unity3d.player.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Example: the TopOn core's part: MixAdParams in, the ad's view out, its events to the core's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixAdViewFactoryExample {
    /**
     * Runs the example from a plain main by passing the class and its run method's name to
     * Play.run.
     */
    public static void main(String[] a) {
        Play.run(MixAdViewFactoryExample.class, "run");
    }

    /**
     * Prints one line per listener event, so the output traces the order of callbacks.
     */
    static class Print implements MixAdEventListener {
        public void onAdImpressed() { System.out.println("listener impressed"); }
        public void onAdClicked(View view) { System.out.println("listener clicked"); }
        public void onDeeplinkCallback(boolean ok) { System.out.println("listener deeplink " + ok); }
        public void onDownloadConfirmCallback(Context c, View v, ATNetworkConfirmInfo i) { System.out.println("listener confirm"); }
        public void onVideoError(String code, String desc) { System.out.println("listener video error " + code); }
        public void onAdVideoStart() { System.out.println("listener video start"); }
        public void onAdVideoEnd() { System.out.println("listener video end"); }
        public void onAdDislikeButtonClick() { System.out.println("listener dislike"); }
        public void onClose() { System.out.println("listener close"); }
    }

    /**
     * Each call builds fresh params with a new offer and listener, so two views share only the
     * context.
     */
    static MixAdParams params(Context context, int adSourceType, BaseAd baseAd) {
        MixAdParams params = new MixAdParams();
        params.context = context;
        params.baseAd = baseAd;
        params.offer = new OfferInfo();
        params.offer.adSourceType = adSourceType;
        params.placementSetting = new PlacementSetting<Object>();
        params.eventListener = new Print();
        params.dontCountDown = true;
        return params;
    }

    @Test
    public void run() {
        Activity game = Robolectric.setupActivity(Activity.class);
        for (int type : new int[]{2, 4}) { // banner, splash
            MixAdView view = new MixAdViewFactory(params(game, type, new MixNativeAdapter("unit-7", 1))).createView();
            System.out.println("type " + type + " view " + view.getClass().getSimpleName());
            // Setting the view as content attaches it. The clicks then go to the view and to its
            // child tagged close, and findViewWithTag gives null when there is no such child.
            game.setContentView((View) view);
            ((View) view).performClick();
            ((View) view).findViewWithTag("close").performClick();
        }
        // a base ad that is not a mix ad
        System.out.println("plain BaseAd view " + new MixAdViewFactory(params(game, 4, new BaseAd())).createView());
    }
}

/*
 * Drives MixAdViewFactory the way its caller would: each test builds a MixAdParams through
 * params(), turns it into a view with createView() or hands it to showInActivity(), and records
 * every callback on the shared Events listener as a string. Comparing those strings as a list
 * checks the order of impression, click-area, click, video-error and close calls. The renders
 * counter counts calls into the custom render, so a test can check that the mediation view is
 * built only once. Tests run under Robolectric, so views attach to in-process activities and
 * sensor events are injected through the shadow SensorManager.
 */
package com.anythink.basead.mixad.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.basead.error.OfferError;
import com.anythink.basead.event.OfferEventManager;
import com.anythink.basead.mixad.factory.config.MixAdConfig;
import com.anythink.basead.mixad.model.MixCustomSetting;
import com.anythink.basead.ui.BaseATActivity;
import com.anythink.basead.ui.thirdparty.ThirdPartyBannerATView;
import com.anythink.basead.ui.thirdparty.ThirdPartyFullScreenATView;
import com.anythink.basead.ui.thirdparty.ThirdPartyHalfScreenATView;
import com.anythink.basead.ui.thirdparty.ThirdPartyNativeTemplateView;
import com.anythink.basead.ui.thirdparty.ThirdPartySelfRenderScreenATView;
import com.anythink.basead.ui.thirdparty.ThirdPartySplashATView;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.core.basead.show.AdShowContext;
import com.anythink.core.common.entity.CustomSetting;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.MixAdLayout;
import com.anythink.core.common.mix.ad.MixNativeAdapter;
import com.anythink.core.common.mix.params.MixAdParams;
import com.anythink.core.common.mix.view.MixAdClickAreaListener;
import com.anythink.core.common.mix.view.api.MixAdEventListener;
import com.anythink.core.common.mix.view.api.MixAdView;
import com.anythink.core.common.mix.view.api.MixAdViewProvider;
import com.anythink.core.common.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** Plays the TopOn core's part: it hands the mix ad module MixAdParams and shows what comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixAdViewFactoryTest {

    /** What the core's MixAdEventListener was told, in order. */
    static class Events implements MixAdEventListener, MixAdClickAreaListener {
        /**
         * Each callback appends one string, so an assertion on this list checks both which
         * callbacks came and in what order; tests clear it between stages.
         */
        final List<String> got = new ArrayList<>();

        /**
         * Recorded as "area N"; in the banner test area 1 comes between the impression and the
         * click, and the splash view never reports one.
         */
        public void setClickedArea(int area) { got.add("area " + area); }
        public void onAdImpressed() { got.add("impressed"); }
        public void onAdClicked(View view) { got.add("clicked"); }
        public void onDeeplinkCallback(boolean ok) { got.add("deeplink " + ok); }
        public void onDownloadConfirmCallback(Context c, View v, ATNetworkConfirmInfo i) { got.add("confirm"); }
        /**
         * An empty code and description print as "videoError /", which is the entry the activity
         * test expects after a null OfferError.
         */
        public void onVideoError(String code, String desc) { got.add("videoError " + code + "/" + desc); }
        public void onAdVideoStart() { got.add("videoStart"); }
        public void onAdVideoEnd() { got.add("videoEnd"); }
        public void onAdDislikeButtonClick() { got.add("dislike"); }
        public void onClose() { got.add("close"); }
    }

    /**
     * JUnit makes a new test instance for each test, so this listener and its list never carry
     * entries from one test into another.
     */
    final Events events = new Events();
    /**
     * Only the custom render built in params() increments this; it stays 0 when customRender is
     * false.
     */
    int renders;

    /**
     * Builds params with the application context, a MixNativeAdapter base ad, and an offer that
     * carries the given source type and custom setting. createView() needs the mix adapter: the
     * first test shows that a plain BaseAd yields null.
     */
    MixAdParams params(int adSourceType, CustomSetting setting, boolean customRender) {
        MixAdParams params = new MixAdParams();
        params.context = RuntimeEnvironment.getApplication();
        params.baseAd = new MixNativeAdapter("unit-7", 1);
        params.offer = new OfferInfo();
        params.offer.adSourceType = adSourceType;
        params.offer.customSetting = setting;
        params.placementSetting = new PlacementSetting<Object>();
        params.eventListener = events;
        params.dontCountDown = true;
        // The params carry a custom render only when asked. Each call to it builds a fresh blank
        // View and bumps renders, so a test can tell how often the factory asked for one.
        if (customRender) {
            params.customRender = new ATNativeAdCustomRender() {
                @Override
                public View getMediationViewFromNativeAd(ATNativeAdInfo info, java.util.Map<String, Object> extra) {
                    renders++;
                    return new View(RuntimeEnvironment.getApplication());
                }
            };
        }
        return params;
    }

    MixAdView view(int adSourceType, CustomSetting setting, boolean customRender) {
        return new MixAdViewFactory(params(adSourceType, setting, customRender)).createView();
    }

    /**
     * Close controls are found by their "close" tag, so the cast assumes every MixAdView is an
     * Android View; findViewWithTag returns null when no child carries the tag.
     */
    static View close(MixAdView view) {
        return ((View) view).findViewWithTag("close");
    }

    @Test
    public void createViewGivesTheViewOfTheAdSourceType() {
        // The source type picks the view class: 4 gives a splash, 2 a banner, 0 a native template
        // and 3 a full-screen view. With a MixCustomSetting whose third argument is 2, type 3
        // gives the half-screen view instead.
        assertTrue(view(4, null, false) instanceof ThirdPartySplashATView);
        assertTrue(view(2, null, false) instanceof ThirdPartyBannerATView);
        assertTrue(view(0, new MixCustomSetting("#FFFFFF", true, 1, 2), false) instanceof ThirdPartyNativeTemplateView);
        assertTrue(view(3, null, false) instanceof ThirdPartyFullScreenATView);
        assertTrue(view(3, new MixCustomSetting(null, true, 2, 2), false) instanceof ThirdPartyHalfScreenATView);
        // a hollow ad never takes the custom render; a non-hollow one does
        assertTrue(view(3, new MixCustomSetting(null, true, 1, 2), true) instanceof ThirdPartyFullScreenATView);
        assertTrue(view(3, new MixCustomSetting(null, false, 1, 2), true) instanceof ThirdPartySelfRenderScreenATView);
        // Type 1, a null config and a plain BaseAd all yield null rather than throwing.
        assertNull(view(1, null, false));
        assertNull(new MixAdViewFactory((MixAdConfig) null).createView());
        MixAdParams notMix = params(4, null, false);
        notMix.baseAd = new BaseAd();
        assertNull(new MixAdViewFactory(notMix).createView());
    }

    @Test
    public void bannerAndSplashPassImpressionOnceClickAndClose() {
        // The content view is switched away and back, so the banner is attached twice. The
        // expected list still holds a single "impressed", so the impression is reported once per
        // view, not once per attach.
        Activity activity = Robolectric.setupActivity(Activity.class);
        MixAdView banner = view(2, null, false);
        activity.setContentView((View) banner);
        activity.setContentView(new View(activity));
        activity.setContentView((View) banner);
        ((View) banner).performClick();
        close(banner).performClick();
        assertEquals(List.of("impressed", "area 1", "clicked", "close"), events.got);

        events.got.clear();
        MixAdView splash = view(4, null, false);
        activity.setContentView((View) splash);
        ((View) splash).performClick();
        close(splash).performClick();
        assertEquals(List.of("impressed", "clicked", "close"), events.got);

        events.got.clear();
        // A native template built with a plain CustomSetting has a close control that reports a
        // dislike, not a close. There is no impression because this view is never attached.
        close(view(0, new CustomSetting(null), false)).performClick();
        assertEquals(List.of("dislike"), events.got);
    }

    @Test
    public void showInActivityRegistersThePlacementAndItsCloseRemovesTheListener() {
        final List<String> shows = new ArrayList<>();
        MixAdViewProvider.ShowListener showListener = new MixAdViewProvider.ShowListener() {
            public void onShow() { shows.add("show"); }
            public void onShowFailed(OfferError error) { shows.add("failed"); }
        };
        // showInActivity copies the offer into the show context, registers an OfferEventManager
        // listener under the placement id and starts BaseATActivity. The test then drives that
        // activity to check that each event reaches both the ShowListener and the core listener.
        MixAdParams params = params(3, null, false);
        Activity game = Robolectric.setupActivity(Activity.class);
        AdShowContext showContext = new AdShowContext();
        showContext.placementId = "placement-3";
        new MixAdViewFactory(params).showInActivity(game, showContext, showListener);

        assertSame(params.offer, showContext.offer);
        // The listener is fetched before the ad activity runs, because closing that activity
        // removes it from the manager, as the last assertion checks.
        OfferEventManager.EventListener registered = OfferEventManager.getInstance().getListener("placement-3");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(BaseATActivity.class.getName(), started.getComponent().getClassName());

        // Building the ad activity from the captured intent gives it the extras that
        // showInActivity put in; setup() takes it through create, start and resume.
        ActivityController<BaseATActivity> ad = Robolectric.buildActivity(BaseATActivity.class, started).setup();
        View shown = ad.get().findViewById(android.R.id.content);
        ((ViewGroup) shown).getChildAt(0).performClick();
        // Both show failures reach the core listener as video errors, but neither makes the
        // ShowListener report onShowFailed, so shows keeps a single "show".
        registered.onVideoShowFailed(null);
        registered.onVideoShowFailed(new OfferError("4001", "codec"));
        // Finishing and destroying the activity together produce the single "close" and unregister
        // the placement listener.
        ad.get().finish();
        ad.destroy();

        assertEquals(List.of("show"), shows);
        assertEquals(List.of("impressed", "area 1", "clicked", "videoError /", "videoError 4001/codec", "close"), events.got);
        assertNull(OfferEventManager.getInstance().getListener("placement-3"));
    }

    @Test
    public void showInActivityRendersTheCustomViewOnceAndSelfRenderReportsOnlyForBannerAndSplash() {
        AdShowContext showContext = new AdShowContext();
        showContext.placementId = "placement-self";
        // A non-hollow custom setting combined with a custom render makes showInActivity mark the
        // show context as having a mediation view.
        MixAdViewFactory factory = new MixAdViewFactory(params(3, new MixCustomSetting(null, false, 1, 2), true));
        factory.showInActivity(Robolectric.setupActivity(Activity.class), showContext, null);
        assertTrue(showContext.hasMediationView);
        ((View) factory.createView()).performClick();
        assertEquals(1, renders);
        assertEquals(List.of(), events.got);

        ((View) view(2, new MixCustomSetting(null, false, 1, 2), true)).performClick();
        assertEquals(List.of("clicked"), events.got);
    }

    @Test
    public void directionOneAddsAShakeLayoutThatClicksTheAdOnAShake() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        // A splash whose last MixCustomSetting argument is 1 gets a shake layout as its second
        // child, 148dp wide.
        MixAdView splash = view(4, new MixCustomSetting(null, true, 1, 1), false);
        MixAdLayout shake = (MixAdLayout) ((ViewGroup) splash).getChildAt(1);
        assertEquals(CommonUtil.dip2px(context, 148f), shake.getLayoutParams().width);
        Robolectric.setupActivity(Activity.class).setContentView((View) splash);
        // A resting reading comes first, then a large jolt; only the jolt counts as a shake, and
        // it produces one click after the impression.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 5f, 9.8f}).build());
        assertEquals(List.of("impressed", "clicked"), events.got);
    }
}

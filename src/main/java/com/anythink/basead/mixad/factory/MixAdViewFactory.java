/*
 * Builds and shows mix ad views from a MixAdConfig, which is either given directly or assembled
 * from MixAdParams when their base ad is a MixNativeAdapter. createView picks the view from the
 * offer's adSourceType. When the ad is not hollow and a custom render supplies a mediation view, a
 * self-render view is used. Otherwise "3" gives a full or half screen view, "2" a banner, "0" a
 * native template and "4" a splash, and any other value yields null. Banner and splash views get a
 * close listener, while the base ad gets an event listener sharing a per-view impression flag.
 * showInActivity relays offer events for the placement to the config's listener, stores the show
 * listener and config in MixAdManager, pre-renders the mediation view and starts BaseATActivity.
 */
package com.anythink.basead.mixad.factory;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.basead.error.OfferError;
import com.anythink.basead.event.OfferEventInfo;
import com.anythink.basead.event.OfferEventManager;
import com.anythink.basead.mixad.MixAdManager;
import com.anythink.basead.mixad.factory.config.MixAdConfig;
import com.anythink.basead.mixad.model.MixAdSource;
import com.anythink.basead.mixad.model.MixCustomSetting;
import com.anythink.basead.mixad.model.MixNativeAd;
import com.anythink.basead.mixad.shake.MixShakeHelper;
import com.anythink.basead.ui.BaseATActivity;
import com.anythink.basead.ui.thirdparty.ThirdPartyBannerATView;
import com.anythink.basead.ui.thirdparty.ThirdPartyFullScreenATView;
import com.anythink.basead.ui.thirdparty.ThirdPartyHalfScreenATView;
import com.anythink.basead.ui.thirdparty.ThirdPartyNativeTemplateView;
import com.anythink.basead.ui.thirdparty.ThirdPartySelfRenderScreenATView;
import com.anythink.basead.ui.thirdparty.ThirdPartySplashATView;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.core.basead.show.AdShowContext;
import com.anythink.core.common.base.NativeAdExtraHelper;
import com.anythink.core.common.base.SdkManager;
import com.anythink.core.common.entity.OfferInfo;
import com.anythink.core.common.entity.PlacementSetting;
import com.anythink.core.common.mix.MixAdLayout;
import com.anythink.core.common.mix.ad.MixNativeAdapter;
import com.anythink.core.common.mix.params.MixAdParams;
import com.anythink.core.common.mix.view.MixAdClickAreaListener;
import com.anythink.core.common.mix.view.api.MixAdEventListener;
import com.anythink.core.common.mix.view.api.MixAdView;
import com.anythink.core.common.mix.view.api.MixAdViewProvider;
import com.anythink.core.common.mix.view.api.MixNativeAdInfo;
import com.anythink.core.common.track.ErrorTracker;
import com.anythink.core.common.utils.CommonUtil;

import java.lang.ref.WeakReference;

public class MixAdViewFactory implements MixAdViewProvider {

    private static final String TAG = MixAdViewFactory.class.getSimpleName();

    /**
     * Stays null when the params constructor gets null params or a base ad that is not a
     * MixNativeAdapter; createView then returns null and showInActivity returns at once.
     */
    private MixAdConfig mixAd;

    public MixAdViewFactory(MixAdConfig mixAdConfig) {
        this.mixAd = mixAdConfig;
    }

    /**
     * Assembles the config from adapter params, wrapping the base ad so its custom render travels
     * with the native ad info.
     */
    public MixAdViewFactory(MixAdParams aTBaseAdAdapter) {

        if (aTBaseAdAdapter != null) {
            BaseAd baseAd = aTBaseAdAdapter.getBaseAd();

            if (baseAd instanceof MixNativeAdapter) {
                Context context = aTBaseAdAdapter.getContext();

                ATNativeAdCustomRender nativeAdCustomRender = aTBaseAdAdapter.getCustomRender();

                MixNativeAdapter aTNativeAdapter = (MixNativeAdapter) baseAd;
                MixNativeAd nativeAd = new MixNativeAd(aTNativeAdapter);

                MixAdConfig.Builder builder = new MixAdConfig.Builder();
                // Every field is copied from the params; the native ad info carries the custom
                // render that createView later checks for the self-render path.
                mixAd = builder.setContext(context)
                        .setNativeAdInfo(wrapCustomRender(nativeAdCustomRender, baseAd))
                        .setNativeAd(nativeAd)
                        .setAdSource(new MixAdSource(aTNativeAdapter, aTBaseAdAdapter.getOffer(), aTBaseAdAdapter.getPlacementSetting()))
                        .setSizeType(aTBaseAdAdapter.getSizeType())
                        .setEventListener(aTBaseAdAdapter.getEventListener())
                        .setMultiTab(aTBaseAdAdapter.getMultiTab())
                        .setDontCountDown(aTBaseAdAdapter.isDontCountDown())
                        .build();
            }
        }
    }

    /**
     * Wraps the base ad in a MixAdNativeInfo with a delegate and attaches the custom render, which
     * may be null, so the render can be read back from the info.
     */
    private static ATNativeAdInfo wrapCustomRender(ATNativeAdCustomRender customRender, BaseAd baseAd) {
        MixAdNativeInfo nativeAdInfo = new MixAdNativeInfo(baseAd);
        nativeAdInfo.setDelegate(new MixAdInfoDelegate(baseAd));
        nativeAdInfo.setCustomRender(customRender);
        return nativeAdInfo;
    }

    /**
     * Creates the view for the ad source type, e.g. splash or banner.
     */
    @Override
    public final MixAdView createView() {

        if (mixAd == null) {
            return null;
        }
        MixAdView mixTypeView = null;
        // Starts at -1 so an error raised before the offer is read is reported with type -1.
        int mAdSourceType = -1;
        try {
            OfferInfo myOffer = mixAd.getOffer();

            PlacementSetting placementSetting = mixAd.getPlacementSetting();

            Context context = mixAd.getContext();

            int styleType = mixAd.getStyleType();

            String unitId = mixAd.getUnitId();

            // Without a context, offer or placement setting no view can be built, so null is
            // returned.
            if (context == null || myOffer == null || placementSetting == null) {
                return null;
            }
            if (context instanceof Activity) {
                context = new WeakReference<>(context).get();
            }

            // Defaults apply when the offer has no MixCustomSetting: screen mode "1" (full screen
            // for type "3"), direction 2 (no shake layout) and hollow (no self-render path).
            String screenMode = "1";
            int direction = 2;
            boolean hollowAd = true;
            MixCustomSetting newCustomSetting = null;
            if (myOffer.customSetting instanceof MixCustomSetting) {
                newCustomSetting = (MixCustomSetting) myOffer.customSetting;
                hollowAd = newCustomSetting.isHollowAd();
                screenMode = String.valueOf(newCustomSetting.getScreenMode());
                direction = newCustomSetting.getDirection();
            }
            mAdSourceType = myOffer.adSourceType;

            // The cast needs a MixNativeAdInfo; any other type throws, which the catch below
            // reports before returning null.
            MixNativeAdInfo newAdCacheInfo = (MixNativeAdInfo) mixAd.getNativeAdInfo();

            BaseAd baseAd = newAdCacheInfo.getBaseAd();
            // The shake helper is attached to the native info before any branch runs, so
            // self-render and typed views alike can reach it.
            MixShakeHelper extShakeBusinessFactory = new MixShakeHelper(context, baseAd, newCustomSetting);
            newAdCacheInfo.setShakeHelper(extShakeBusinessFactory);

            ATNativeAdCustomRender customRender = newAdCacheInfo.getCustomRender();
            if (customRender != null) { //has custom render
                // A hollow ad skips self-rendering even when a custom render exists.
                if (!hollowAd) {
                    // A mediation view already stored in the config by renderMediationView is
                    // reused; only otherwise is the custom render asked for one.
                    View mediaView = mixAd.getMediationView();
                    if (mediaView == null) {
                        mediaView = customRender.getMediationViewFromNativeAd(newAdCacheInfo, NativeAdExtraHelper.buildLocalExtra(baseAd, newAdCacheInfo.getLocalExtra()));
                    }

                    // A mediation view makes the self-render view the result, so none of the typed
                    // views below are built.
                    if (mediaView != null) { //self-render view, skip the other views

                        ATNativeAdInfo.AdPrepareInfo adPrepareInfo = newAdCacheInfo.getAdPrepareInfo();

                        mixTypeView = new ThirdPartySelfRenderScreenATView(context, myOffer, placementSetting, unitId, mAdSourceType, styleType, baseAd, mediaView, adPrepareInfo);

                        // Only banner "2" and splash "4" self-render views get the event listener
                        // and init; other types are returned as constructed.
                        if (String.valueOf(mAdSourceType).equals("2") || String.valueOf(mAdSourceType).equals("4")) {
                            ((ThirdPartySelfRenderScreenATView) mixTypeView).setMixNativeAdEventListener(mixAd.getEventListener());
                            ((ThirdPartySelfRenderScreenATView) mixTypeView).init();
                        }

                        return mixTypeView;
                    }
                }
            }

            String adSourceType = String.valueOf(mAdSourceType);

            MixAdLayout myATMixAdLayout = null;
            // Direction 1 adds a shake layout sized by type. For example, a banner "2" gets a 50
            // dp square converted by dip2px, types "3" and "4" get 148 dp, and "1" or any other
            // type gets 0 by 0.
            if (direction == 1) {
                int width = 0;
                int height = 0;
                switch (adSourceType) {
                    case "1":
                        break;
                    case "2":
                        width = height = CommonUtil.dip2px(context, 50.0f);
                        break;
                    case "3":
                    case "4":
                        width = height = CommonUtil.dip2px(context, 148.0f);
                        break;
                }
                myATMixAdLayout = extShakeBusinessFactory.createShakeLayout(width, height, null);
            }

            switch (adSourceType) {
                case "3":
                    // Screen mode "1" picks the full screen view; any other mode, such as "2",
                    // picks the half screen view.
                    if (screenMode.equals("1")) { //full screen
                        mixTypeView = new ThirdPartyFullScreenATView(context, myOffer, placementSetting, unitId, mAdSourceType, styleType, baseAd, myATMixAdLayout);
                    } else {
                        mixTypeView = new ThirdPartyHalfScreenATView(context, myOffer, placementSetting, unitId, mAdSourceType, styleType, baseAd, myATMixAdLayout);
                    }
                    break;
                case "2":

                    if (mixAd == null) {
                        return null;
                    }

                    // A fresh flag per banner view, shared with its BannerEventListener so its
                    // impression is reported once.
                    boolean[] impressed = new boolean[1];

                    final MixAdEventListener listener = mixAd.getEventListener();
                    BannerCloseListener bannerCloseListener = new BannerCloseListener(listener);
                    ThirdPartyBannerATView bannerATView = new ThirdPartyBannerATView(context, baseAd, myOffer, placementSetting, bannerCloseListener);
                    // Replaces the base ad's native event listener, so the base ad's impressions,
                    // clicks and deeplink results now reach the config's listener through this
                    // banner.
                    baseAd.setNativeEventListener(new BannerEventListener(impressed, listener, bannerATView));

                    mixTypeView = bannerATView;
                    break;
                case "0":

                    if (mixAd == null) {
                        return null;
                    }
                    MixAdEventListener mixListener = mixAd.getEventListener();

                    ThirdPartyNativeTemplateView nativeATMixAdTemplateView = new ThirdPartyNativeTemplateView(context, placementSetting, myOffer, true, new NativeTemplateCloseListener(mixListener), baseAd);
                    // Init takes the config's size type and multi tab plus the background from the
                    // offer's custom setting; a null custom setting throws and is handled by the
                    // catch.
                    nativeATMixAdTemplateView.init(mixAd.getSizeType(), mixAd.getMultiTab(), myOffer.customSetting.getBackground());

                    // The media size is read after init. A non-positive value keeps the default,
                    // so width 0 with height 300 gives MATCH_PARENT by 300.
                    int adViewWidth = nativeATMixAdTemplateView.getMediaViewWidth();
                    int adViewHeight = nativeATMixAdTemplateView.getMediaViewHeight();

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (adViewWidth > 0) {
                        layoutParams.width = adViewWidth;
                    }
                    if (adViewHeight > 0) {
                        layoutParams.height = adViewHeight;
                    }

                    nativeATMixAdTemplateView.setLayoutParams(layoutParams);
                    mixTypeView = nativeATMixAdTemplateView;
                    break;
                case "4":
                    if (mixAd == null) {
                        return null;
                    }

                    // A fresh flag per splash view, shared with its SplashEventListener.
                    boolean[] splashImpressed = new boolean[1];

                    final MixAdEventListener splashListener = mixAd.getEventListener();
                    SplashCloseListener splashCloseListener = new SplashCloseListener(splashListener);
                    ThirdPartySplashATView splashATView = new ThirdPartySplashATView(context, myOffer, placementSetting, splashCloseListener, "", baseAd, myATMixAdLayout);
                    baseAd.setNativeEventListener(new SplashEventListener(splashImpressed, splashListener, splashATView));
                    // Passes the config's no-countdown choice to the splash view.
                    splashATView.setDontCountDown(mixAd.isDontCountDown());

                    mixTypeView = splashATView;
                    break;
                default:
                    break;
            }


        } catch (Throwable e) {

            // Reports the failure tagged with the ad source type, the message and stack info; the
            // method then returns null instead of throwing.
            ErrorTracker.reportError("createView error:" + mAdSourceType, e.getMessage() + ", " + CommonUtil.getStackTraceInfo(e.getStackTrace()), SdkManager.getInstance().getErrorExtra());

            Object[] objects = new Object[]{e.getStackTrace()[0].toString()};
            return null;
        }

        return mixTypeView;
    }

    /**
     * Starts the activity that shows the ad.
     */
    @Override
    public final void showInActivity(Activity activity, AdShowContext aTAdShowedContext, final MixAdViewProvider.ShowListener adShowListener) {
        // Any missing input ends the call without registering listeners or starting the activity.
        if (activity == null || aTAdShowedContext == null || mixAd == null) {
            return;
        }

        // The show context takes the config's placement setting and offer, overwriting what the
        // caller set.
        aTAdShowedContext.placementSetting = mixAd.getPlacementSetting();
        aTAdShowedContext.offer = mixAd.getOffer();

        final String placementId = aTAdShowedContext.placementId;

        final MixAdEventListener adListener = mixAd.getEventListener();
        // Registers one relay keyed by the show context's placement id, turning offer events into
        // calls on the config's listener.
        OfferEventManager.getInstance().addListener(placementId, new OfferEventManager.EventListener() {
            @Override
            public void onAdShow(OfferEventInfo eventInfo) {
                if (adListener != null) {
                    adListener.onAdImpressed();
                }
            }

            @Override
            public void onAdClick(OfferEventInfo eventInfo) {
                // The clicked area is set before the click is reported, matching the banner path.
                if (adListener instanceof MixAdClickAreaListener) {
                    if (eventInfo != null) {
                        ((MixAdClickAreaListener) adListener).setClickedArea(eventInfo.clickedArea);
                    }
                }
                if (adListener != null) {
                    adListener.onAdClicked(null);
                }
            }

            @Override
            public void onDeeplinkCallback(boolean success) {
                if (adListener != null) {
                    adListener.onDeeplinkCallback(success);
                }
            }

            @Override
            public void onVideoShowFailed(OfferError adError) {

                if (adListener != null) {
                    if (adError != null) {
                        // A null error is reported with empty code and description strings.
                        adListener.onVideoError(adError.getCode(), adError.getDesc());
                    } else {
                        adListener.onVideoError("", "");
                    }
                }
            }

            @Override
            public void onVideoStart() {
                if (adListener != null) {
                    adListener.onAdVideoStart();
                }
            }

            @Override
            public void onVideoEnd() {
                if (adListener != null) {
                    adListener.onAdVideoEnd();
                }
            }

            @Override
            public void onRewarded() {

            }

            @Override
            public void onClose() {
                // The relay removes itself on close, before notifying the listener, so the
                // placement id carries no stale listener.
                OfferEventManager.getInstance().removeListener(placementId);
                if (adListener != null) {
                    adListener.onClose();
                }
            }

        });

        // The show listener and config are stored under the placement id before the activity
        // starts.
        MixAdManager.getInstance().putShowListener(placementId, adShowListener);
        MixAdManager.getInstance().putConfig(placementId, mixAd);

        boolean hasCustom = false;
        // Runs before the activity starts, so a mediation view found here is already stored in the
        // config, and the show context is flagged to expect it.
        if (renderMediationView(mixAd)) {
            hasCustom = true;
        }
        if (hasCustom) {
            aTAdShowedContext.hasMediationView = true;
        }

        BaseATActivity.start(activity, aTAdShowedContext);
    }

    /**
     * Resolves the view size depending on the ad source type.
     */
    private static int resolveSizeByType(Context context, String adSourceType) {
        switch (adSourceType) {
            case "1":
                break;
            case "2":
                return CommonUtil.dip2px(context, 50.0f);
            case "3":
            case "4":
                return CommonUtil.dip2px(context, 148.0f);
        }

        return 0;
    }

    private MixAdView createSplashView(MixAdConfig mixAdConfig, BaseAd baseAd,
                                       Context context, OfferInfo newMyOffer, PlacementSetting placementSetting,
                                       MixAdLayout myATMixAdLayout) {
        if (mixAdConfig == null) {
            return null;
        }
        boolean[] impressed = new boolean[1];

        final MixAdEventListener listener = mixAdConfig.getEventListener();
        SplashCloseListener splashCloseListener = new SplashCloseListener(listener);
        ThirdPartySplashATView splashATView = new ThirdPartySplashATView(context, newMyOffer, placementSetting, splashCloseListener, "", baseAd, myATMixAdLayout);
        baseAd.setNativeEventListener(new SplashEventListener(impressed, listener, splashATView));
        splashATView.setDontCountDown(mixAdConfig.isDontCountDown());
        return splashATView;

    }

    private MixAdView createBannerView(MixAdConfig mixAdConfig, BaseAd baseAd, Context context, OfferInfo newMyOffer, PlacementSetting<?> placementSetting) {
        if (mixAdConfig == null) {
            return null;
        }


        boolean[] impressed = new boolean[1];

        final MixAdEventListener listener = mixAdConfig.getEventListener();
        BannerCloseListener bannerCloseListener = new BannerCloseListener(listener);
        ThirdPartyBannerATView bannerATView = new ThirdPartyBannerATView(context, baseAd, newMyOffer, placementSetting, bannerCloseListener);
        baseAd.setNativeEventListener(new BannerEventListener(impressed, listener, bannerATView));

        return bannerATView;

    }

    private MixAdView createNativeTemplateView(MixAdConfig mixAdConfig, BaseAd baseAd, Context context, OfferInfo newMyOffer, PlacementSetting<?> placementSetting) {

        if (mixAdConfig == null) {
            return null;
        }
        MixAdEventListener mixListener = mixAdConfig.getEventListener();

        ThirdPartyNativeTemplateView nativeATMixAdTemplateView = new ThirdPartyNativeTemplateView(context, placementSetting, newMyOffer, true, new NativeTemplateCloseListener(mixListener), baseAd);
        nativeATMixAdTemplateView.init(mixAdConfig.getSizeType(), mixAdConfig.getMultiTab(), newMyOffer.customSetting.getBackground());
        int adViewWidth = nativeATMixAdTemplateView.getMediaViewWidth();
        int adViewHeight = nativeATMixAdTemplateView.getMediaViewHeight();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (adViewWidth > 0) {
            layoutParams.width = adViewWidth;
        }
        if (adViewHeight > 0) {
            layoutParams.height = adViewHeight;
        }

        nativeATMixAdTemplateView.setLayoutParams(layoutParams);
        return nativeATMixAdTemplateView;
    }

    /**
     * Returns true only when the offer has a non-hollow MixCustomSetting, the native info is a
     * MixNativeAdInfo with a custom render, and that render returns a non-null view. That view is
     * then stored in the config.
     */
    private static boolean renderMediationView(MixAdConfig mixAdConfig) {

        if (mixAdConfig == null) {
            return false;
        }

        OfferInfo myOffer = mixAdConfig.getOffer();

        if (myOffer.customSetting instanceof MixCustomSetting) {
            MixCustomSetting newCustomSetting = (MixCustomSetting) myOffer.customSetting;
            if (!newCustomSetting.isHollowAd()) {
                ATNativeAdInfo nativeAdInfo = mixAdConfig.getNativeAdInfo();

                if (nativeAdInfo instanceof MixNativeAdInfo) {

                    MixNativeAdInfo adCacheInfo = (MixNativeAdInfo) nativeAdInfo;
                    BaseAd baseAd = adCacheInfo.getBaseAd();

                    ATNativeAdCustomRender customRender = adCacheInfo.getCustomRender();

                    if (customRender != null) { //has custom render
                        // The view is requested with local extras built from the base ad and the
                        // info's own local extra.
                        View mediaView = customRender.getMediationViewFromNativeAd(nativeAdInfo, NativeAdExtraHelper.buildLocalExtra(baseAd, adCacheInfo.getLocalExtra()));
                        if (mediaView != null) {
                            mixAdConfig.setMediationView(mediaView);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
}

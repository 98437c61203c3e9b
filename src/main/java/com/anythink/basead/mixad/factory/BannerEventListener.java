/*
 * Adapts the native ad events of a banner's base ad to the mix ad event listener. The factory
 * builds one instance per banner view and installs it on the base ad. It passes in a fresh
 * one-element impression flag, the config's listener and the banner view. Impressions are reported
 * at most once per flag. Clicks first hand the banner view's clicked area to listeners that accept
 * it. A dislike click is reported to the listener as a close.
 */
package com.anythink.basead.mixad.factory;

import android.content.Context;
import android.view.View;

import com.anythink.basead.ui.thirdparty.ThirdPartyBannerATView;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.common.base.BaseNativeEventListener;
import com.anythink.core.common.mix.view.MixAdClickAreaListener;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

final class BannerEventListener extends BaseNativeEventListener {

    /**
     * Shared one-element flag; element 0 turns true on the first impression, so every later
     * impression callback is dropped.
     */
    final boolean[] impressed;
    final MixAdEventListener bannerListener;
    /**
     * Banner view whose clicked area is read on each click.
     */
    final ThirdPartyBannerATView bannerATView;

    BannerEventListener(boolean[] impressed, MixAdEventListener bannerListener, ThirdPartyBannerATView bannerATView) {
        this.impressed = impressed;
        this.bannerListener = bannerListener;
        this.bannerATView = bannerATView;
    }

    @Override
    public void onAdImpressed() {
        // A repeat impression from the base ad stops here, so the listener sees exactly one
        // onAdImpressed per view.
        if (impressed[0]) {
            return;
        }
        impressed[0] = true;

        if (bannerListener != null) {
            bannerListener.onAdImpressed();
        }

    }

    @Override
    public void onAdClicked(View view) {
        if (bannerListener != null) {
            // The clicked area is set before onAdClicked, so the listener already holds it when
            // handling the click.
            if (bannerListener instanceof MixAdClickAreaListener) {
                ((MixAdClickAreaListener) bannerListener).setClickedArea(bannerATView.getClickedArea());
            }
            // The clicked view is not passed on; the listener always receives null.
            bannerListener.onAdClicked(null);
        }
    }

    @Override
    public void onDeeplinkCallback(boolean isSuccess) {
        if (bannerListener != null) {
            bannerListener.onDeeplinkCallback(isSuccess);
        }
    }

    @Override
    public void onDownloadConfirmCallback(Context context, View clickView, ATNetworkConfirmInfo networkConfirmInfo) {
        if (bannerListener != null) {
            bannerListener.onDownloadConfirmCallback(context, clickView, networkConfirmInfo);
        }
    }

    @Override
    public void onAdDislikeButtonClick() {
        // Base handling runs first; the listener is then told the ad closed, since a dislike ends
        // the banner.
        super.onAdDislikeButtonClick();
        if (bannerListener != null) {
            bannerListener.onClose();
        }
    }
}

/*
 * Adapts the native ad events of a splash's base ad to the mix ad event listener, built per splash
 * view by the factory. Its one-element impression flag limits impressions to one report per view.
 * Clicks, deeplink results and download confirmations are forwarded when a listener exists. Video
 * start disables clicks on the splash view's video view.
 */
package com.anythink.basead.mixad.factory;

import android.content.Context;
import android.view.View;

import com.anythink.basead.ui.thirdparty.ThirdPartySplashATView;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.common.base.BaseNativeEventListener;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

final class SplashEventListener extends BaseNativeEventListener {

    /**
     * Shared one-element flag; element 0 turns true on the first impression, so later impressions
     * are dropped.
     */
    final boolean[] impressed;
    final MixAdEventListener listener;
    /**
     * Splash view whose video view is made unclickable once video starts.
     */
    final ThirdPartySplashATView splashATView;

    SplashEventListener(boolean[] impressed, MixAdEventListener listener, ThirdPartySplashATView splashATView) {
        this.impressed = impressed;
        this.listener = listener;
        this.splashATView = splashATView;
    }

    @Override
    public void onAdImpressed() {
        // A repeat impression from the base ad stops here.
        if (impressed[0]) {
            return;
        }
        impressed[0] = true;

        if (listener != null) {
            listener.onAdImpressed();
        }
    }

    @Override
    public void onAdClicked(View view) {
        if (listener != null) {
            // Unlike the banner, no clicked area is set, and the listener always receives null as
            // the view.
            listener.onAdClicked(null);
        }
    }

    @Override
    public void onAdVideoStart() {
        // This is called without a null check, so the view passed to the constructor must be
        // non-null.
        splashATView.disableHWVideoViewClickable();
    }

    @Override
    public void onDeeplinkCallback(boolean isSuccess) {
        if (listener != null) {
            listener.onDeeplinkCallback(isSuccess);
        }
    }

    @Override
    public void onDownloadConfirmCallback(Context context, View clickView, ATNetworkConfirmInfo networkConfirmInfo) {
        if (listener != null) {
            listener.onDownloadConfirmCallback(context, clickView, networkConfirmInfo);
        }
    }

}

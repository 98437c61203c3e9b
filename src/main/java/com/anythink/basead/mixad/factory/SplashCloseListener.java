/*
 * Relays a splash offer's close to the mix ad event listener as onClose and a show failure as
 * onVideoError. A missing listener is ignored, and a null error is passed on as empty code and
 * description strings.
 */
package com.anythink.basead.mixad.factory;

import com.anythink.basead.error.OfferError;
import com.anythink.basead.event.OfferShowListener;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

final class SplashCloseListener extends OfferShowListener {

    /**
     * Listener from the ad config; it may be null.
     */
    final MixAdEventListener listener;

    SplashCloseListener(MixAdEventListener aTNativeEventListener) {
        this.listener = aTNativeEventListener;
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onShowFailed(OfferError adError) {
        if (listener != null) {
            // The error's code and description are forwarded as is; without an error both
            // arguments are empty strings.
            if (adError != null) {
                listener.onVideoError(adError.getCode(), adError.getDesc());
            } else {
                listener.onVideoError("", "");
            }
        }
    }

}

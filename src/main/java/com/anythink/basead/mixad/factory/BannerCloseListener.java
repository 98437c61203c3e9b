/*
 * Relays the close callback of a banner offer to the mix ad event listener as onClose, and does
 * nothing when no listener was supplied.
 */
package com.anythink.basead.mixad.factory;

import com.anythink.basead.event.OfferShowListener;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

final class BannerCloseListener extends OfferShowListener {

    /**
     * Listener taken from the ad config by the factory; it may be null.
     */
    final MixAdEventListener bannerListener;

    BannerCloseListener(MixAdEventListener aTNativeEventListener) {
        this.bannerListener = aTNativeEventListener;
    }

    @Override
    public void onAdClosed() {
        if (bannerListener != null) {
            bannerListener.onClose();
        }
    }
}

// Stand-in for the TopOn core's offer show listener (the ad SDK is not rebuilt): every event does nothing
// unless a subclass takes it.
package com.anythink.basead.event;

import com.anythink.basead.error.OfferError;

public abstract class OfferShowListener {

    public void onAdClosed() {
    }

    public void onShowFailed(OfferError error) {
    }
}

// Stand-in for the TopOn core's offer event manager (the ad SDK is not rebuilt): one event listener per
// placement id, which the ad activity tells what happens to its ad.
package com.anythink.basead.event;

import com.anythink.basead.error.OfferError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfferEventManager {

    private static final OfferEventManager INSTANCE = new OfferEventManager();

    private final Map<String, EventListener> listeners = new ConcurrentHashMap<>();

    public static OfferEventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(String placementId, EventListener listener) {
        listeners.put(placementId, listener);
    }

    public void removeListener(String placementId) {
        listeners.remove(placementId);
    }

    public EventListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    public interface EventListener {
        void onAdShow(OfferEventInfo eventInfo);

        void onAdClick(OfferEventInfo eventInfo);

        void onDeeplinkCallback(boolean success);

        void onVideoShowFailed(OfferError adError);

        void onVideoStart();

        void onVideoEnd();

        void onRewarded();

        void onClose();
    }
}

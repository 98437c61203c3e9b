/*
 * Process-wide registry that hands an ad's view config and show listener from the code that starts
 * a show to the ad activity, keyed by placement id. Both maps are concurrent, so puts and gets may
 * come from different threads, and the shown methods never remove an entry.
 */
package com.anythink.basead.mixad;

import com.anythink.basead.mixad.factory.config.MixAdConfig;
import com.anythink.core.common.mix.view.api.MixAdViewProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per placement id, the config and show listener of the ad that is being shown in the ad
 * activity, so that the activity can build the view and report the show. A later show of the same
 * placement replaces them.
 */
public class MixAdManager {

    /**
     * Built eagerly, so getInstance needs no locking.
     */
    private static final MixAdManager INSTANCE = new MixAdManager();

    private final Map<String, MixAdViewProvider.ShowListener> showListeners = new ConcurrentHashMap<>();
    private final Map<String, MixAdConfig> configs = new ConcurrentHashMap<>();

    public static MixAdManager getInstance() {
        return INSTANCE;
    }

    public void putShowListener(String placementId, MixAdViewProvider.ShowListener showListener) {
        // A null key or value is dropped silently, because ConcurrentHashMap throws on either.
        if (placementId == null || showListener == null) {
            return;
        }
        showListeners.put(placementId, showListener);
    }

    public MixAdViewProvider.ShowListener getShowListener(String placementId) {
        // A null id returns null instead of reaching ConcurrentHashMap.get, which throws on a null
        // key.
        return placementId == null ? null : showListeners.get(placementId);
    }

    public void putConfig(String placementId, MixAdConfig config) {
        if (placementId == null || config == null) {
            return;
        }
        configs.put(placementId, config);
    }

    public MixAdConfig getConfig(String placementId) {
        return placementId == null ? null : configs.get(placementId);
    }
}

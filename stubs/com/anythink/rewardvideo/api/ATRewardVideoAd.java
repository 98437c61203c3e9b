// Stand-in for TopOn's reward video (com.anythink.rewardvideo.api.ATRewardVideoAd); no network. load() makes
// the ad ready on the main looper (an empty placement id fails); show() plays it: start, reward, end, close,
// in that order, each posted to the main looper. A shown ad is used up. The bid (eCPM) is the number after
// the placement id's last '_', 0 without one; the request id names the placement's scenario. A show prints
// one line.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    private static final Map<String, String> scenarios = new HashMap<>();
    private static int requests;
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        scenarios.put(placementId, scenarioId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onRewardedVideoAdFailed(new AdError("3001", "placement id is empty"));
                return;
            }
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        // In TopOn the eCPM and request id come from the ad that filled. Here "p_12.5" gives 12.5
        // and "p_x" gives 0. An all-digit id with no '_', such as "300", gives 300. The request id
        // is the scenario and a count.
        String id = placementId.substring(placementId.lastIndexOf('_') + 1);
        final ATAdInfo info = new ATAdInfo(placementId, scenarios.get(placementId) + "-" + (++requests),
                id.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(id) : 0);
        if (!ready) {
            main.post(() -> listener.onRewardedVideoAdPlayFailed(new AdError("4001", "ad not ready"), info));
            return;
        }
        ready = false;
        System.out.println("TopOn reward video " + placementId + " scenario " + scenarios.get(placementId));
        main.post(() -> listener.onRewardedVideoAdPlayStart(info));
        main.post(() -> listener.onReward(info));
        main.post(() -> listener.onRewardedVideoAdPlayEnd(info));
        main.post(() -> listener.onRewardedVideoAdClosed(info));
    }
}

// Stand-in for ToBid's reward video (com.windmill.sdk.reward.WMRewardAd); no network. loadAd() caches one ad
// on the main looper (an empty placement id fails); show() plays it: start, reward, end, close, each posted
// to the main looper, and uses it up, printing one line. See AdInfo for the stand-in's bid.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMRewardAd {
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WMRewardAdListener listener;
    private AdInfo cached;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onVideoAdLoadError(new WindMillError(600100, "placement id is empty"), placementId);
                return;
            }
            cached = new AdInfo(placementId, 1);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return cached != null;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> list = new ArrayList<>();
        if (cached != null) list.add(cached);
        return list;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final AdInfo info = cached;
        cached = null;
        if (info == null) {
            main.post(() -> listener.onVideoAdPlayError(new WindMillError(600200, "ad not ready"), placementId));
            return;
        }
        System.out.println("ToBid reward video " + placementId + " eCPM " + info.geteCPM());
        main.post(() -> listener.onVideoAdPlayStart(info));
        main.post(() -> listener.onVideoRewarded(info, new WMRewardInfo(true)));
        main.post(() -> listener.onVideoAdPlayEnd(info));
        main.post(() -> listener.onVideoAdClosed(info));
    }

    public void destroy() {
        listener = null;
        cached = null;
    }
}

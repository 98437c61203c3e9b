// Stand-in for ToBid's interstitial (com.windmill.sdk.interstitial.WMInterstitialAd); no network. loadAd()
// caches one ad on the main looper (an empty placement id fails); show() plays it: start, end, close, each
// posted to the main looper, and uses it up, printing one line. See AdInfo for the stand-in's bid.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMInterstitialAd {
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WMInterstitialAdListener listener;
    private AdInfo cached;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        placementId = request.placementId;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onInterstitialAdLoadError(new WindMillError(600100, "placement id is empty"), placementId);
                return;
            }
            cached = new AdInfo(placementId, 4);
            listener.onInterstitialAdLoadSuccess(placementId);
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
            main.post(() -> listener.onInterstitialAdPlayError(new WindMillError(600200, "ad not ready"), placementId));
            return;
        }
        System.out.println("ToBid interstitial " + placementId + " eCPM " + info.geteCPM());
        main.post(() -> listener.onInterstitialAdPlayStart(info));
        main.post(() -> listener.onInterstitialAdPlayEnd(info));
        main.post(() -> listener.onInterstitialAdClosed(info));
    }

    public void destroy() {
        listener = null;
        cached = null;
    }
}

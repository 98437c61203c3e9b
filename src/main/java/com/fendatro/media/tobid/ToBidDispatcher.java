/*
 * Sends each partner step to one of two adapters, chosen by the slot's style. isInterstitial
 * parses params, and reset, comparePrice and play each pick the interstitial or reward adapter
 * from it. reset replaces only the matching adapter, so resetting an interstitial slot leaves a
 * loaded reward ad alone.
 */
package com.fendatro.media.tobid;

import android.app.Activity;

import com.fendatro.advert.common.IComparePriceCallback;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.media.PartnerAdDispatcher;
import com.fendatro.media.tobid.interstitial.ToBidInterstitial;
import com.fendatro.media.tobid.reward.ToBidReward;

import org.json.JSONObject;

/**
 * 广告位params中 style 为 interstitial 时用插屏，否则用激励视频
 */
public class ToBidDispatcher extends PartnerAdDispatcher {
    private static ToBidDispatcher instance;
    /**
     * Both adapters exist from construction, so play has one even before any reset. reset swaps in
     * new adapters rather than reusing the old ones.
     */
    private ToBidReward reward = new ToBidReward();
    private ToBidInterstitial interstitial = new ToBidInterstitial();

    public static synchronized ToBidDispatcher getInstance() {
        if (instance == null) {
            instance = new ToBidDispatcher();
        }
        return instance;
    }

    private static boolean isInterstitial(WzAdParams wzAdParams) {
        try {
            return "interstitial".equals(new JSONObject(wzAdParams.getParams()).optString("style"));
        } catch (Exception e) {
            // Null, empty or malformed params end up here and count as reward. Example: a style of
            // banner also yields false, so the reward adapter is used.
            return false;
        }
    }

    @Override
    protected void reset(WzAdParams wzAdParams) {
        if (isInterstitial(wzAdParams)) {
            // The old adapter is destroyed before the field points at its replacement.
            interstitial.onDestroy();
            interstitial = new ToBidInterstitial();
        } else {
            reward.onDestroy();
            reward = new ToBidReward();
        }
    }

    @Override
    protected void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback, IComparePriceCallback priceCallback) {
        if (isInterstitial(wzAdParams)) {
            interstitial.comparePrice(activity, wzAdParams, ad_life_id, loadCallback, priceCallback);
        } else {
            reward.comparePrice(activity, wzAdParams, ad_life_id, loadCallback, priceCallback);
        }
    }

    @Override
    protected void play(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper callback) {
        if (isInterstitial(wzAdParams)) {
            interstitial.showInterstitialVideo(activity, wzAdParams, callback);
        } else {
            reward.showRewardVideo(activity, wzAdParams, callback);
        }
    }
}

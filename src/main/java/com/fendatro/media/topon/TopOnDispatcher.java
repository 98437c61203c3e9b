/*
 * A partner dispatcher with a single reward adapter. comparePrice and play delegate to it, and
 * reset destroys it and builds a new one.
 */
package com.fendatro.media.topon;

import android.app.Activity;

import com.fendatro.advert.common.IComparePriceCallback;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.media.PartnerAdDispatcher;
import com.fendatro.media.topon.reward.TopOnReward;

public class TopOnDispatcher extends PartnerAdDispatcher {
    private static TopOnDispatcher instance;
    /**
     * Exists from construction, so play has an adapter before any preload.
     */
    private TopOnReward reward = new TopOnReward();

    public static synchronized TopOnDispatcher getInstance() {
        if (instance == null) {
            instance = new TopOnDispatcher();
        }
        return instance;
    }

    @Override
    protected void reset(WzAdParams wzAdParams) {
        // wzAdParams is ignored: every slot shares this adapter, so resetting for one slot drops
        // whatever another slot had loaded.
        reward.onDestroy();
        reward = new TopOnReward();
    }

    @Override
    protected void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback, IComparePriceCallback priceCallback) {
        reward.comparePrice(activity, wzAdParams, ad_life_id, loadCallback, priceCallback);
    }

    @Override
    protected void play(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper callback) {
        reward.showRewardVideo(activity, wzAdParams, callback);
    }
}

/*
 * Abstract reward-video adapter whose subclasses implement load, show and destroy. comparePrice is
 * provided here as a preload that stores the price callback and then runs an ordinary load.
 */
package com.fendatro.advert.common;

import android.app.Activity;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;

/**
 * 激励视频适配器。未预加载的适配器在展示时直接加载并展示。
 */
public abstract class BaseReward {
    public enum State {LoadAndCallback, LoadSuccessAndCallback, LoadAndShowDirectly}

    protected State currentState = State.LoadAndShowDirectly;
    /**
     * Null until comparePrice runs; a later call replaces it.
     */
    protected IComparePriceCallback iComparePriceCallback;

    public abstract void showRewardVideo(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper callback);

    public abstract void loadRewardVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback callback);

    public abstract void onDestroy();

    /**
     * 预加载，加载结果的价格报给iComparePriceCallback
     */
    public void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback, IComparePriceCallback iComparePriceCallback) {
        // The callback is stored before loading, so a load that finishes synchronously can already
        // report its price.
        this.iComparePriceCallback = iComparePriceCallback;
        loadRewardVideo(activity, wzAdParams, ad_life_id, loadCallback);
    }
}

/*
 * Abstract interstitial adapter contract. Unlike BaseReward, comparePrice stays abstract here, so
 * each subclass decides how a preload reports its price.
 */
package com.fendatro.advert.common;

import android.app.Activity;

import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;

/**
 * 插屏适配器。未预加载的适配器在展示时直接加载并展示。
 */
public abstract class BaseInterstitial {
    public enum State {LoadAndCallback, LoadSuccessAndCallback, LoadAndShowDirectly}

    /**
     * Starts as LoadAndShowDirectly and is protected, so subclasses can change it.
     */
    protected State currentState = State.LoadAndShowDirectly;

    public abstract void showInterstitialVideo(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper callback);

    /**
     * ad_life_id is passed to the load so that ICommonLoadCallback can hand it back with the
     * result.
     */
    public abstract void loadInterstitialVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback callback);

    public abstract void onDestroy();

    public abstract void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback, IComparePriceCallback iComparePriceCallback);
}

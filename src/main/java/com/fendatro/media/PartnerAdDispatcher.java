/*
 * Runs the show and preload flow shared by partner sources and leaves reset, comparePrice and play
 * to each subclass. show adapts the adapter's play events to adShowListener: an error resets the
 * adapter, and a close reports the reward and starts a preload. preload serves both getAdData and
 * that post-close reload. It routes the first load result to adDataListener or adLoadListener and
 * every price to AdParamsHolder. Each preload takes a new ad_life_id from WzAdwords' shared
 * counter.
 */
package com.fendatro.media;

import android.app.Activity;

import com.fendatro.advert.common.IComparePriceCallback;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.diapatcher.WzAdDispatcher;
import com.fendatro.media.utils.Log;

/**
 * 合作方广告：未预加载时由适配器直接加载并展示；每次展示结束后换一个新的适配器，
 * 通过comparePrice为下一次展示预加载并把价格报给AdParamsHolder（兜底广告据此决定）
 */
public abstract class PartnerAdDispatcher extends WzAdDispatcher {
    /** 换一个新的适配器（销毁旧的） */
    protected abstract void reset(WzAdParams wzAdParams);

    /**
     * Implementations load the slot and report through loadCallback and priceCallback; preload
     * takes the first result either of them gives.
     */
    protected abstract void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id,
                                         ICommonLoadCallback loadCallback, IComparePriceCallback priceCallback);

    protected abstract void play(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper callback);

    public void show(Activity activity, WzAdParams wzAdParams) {
        play(activity, wzAdParams, new IWzAdwardCallbackWrapper() {
            @Override
            public void onPlayPrepare(WzAdParams params, String ad_life_id) {
                Log.i("onPlayPrepare " + ad_life_id);
            }

            @Override
            public void onPlayStart(WzAdParams params, String ad_life_id) {
                // Only play start reaches the listener as success; prepare, finish and click are
                // only logged.
                adShowListener.onAdShow(params);
            }

            @Override
            public void onPlayFinish(WzAdParams params, String ad_life_id) {
                Log.i("onPlayFinish " + ad_life_id);
            }

            @Override
            public void onPlayError(WzAdParams params, int code, String msg, String ad_life_id) {
                // The failed adapter is replaced before the listener hears of the error.
                reset(params);
                adShowListener.onAdShowError(params, code, msg);
            }

            @Override
            public void onPlayClose(WzAdParams params, String extraInfo, boolean reward, String ad_life_id) {
                Log.i("onPlayClose " + extraInfo);
                adShowListener.onAdClose(params, reward);
                // forData is false here, so the reload signals loading first and reports through
                // adLoadListener.
                preload(params, false);
            }

            @Override
            public void onPlayClick(WzAdParams params, String click_id, String ad_life_id) {
                Log.i("onPlayClick " + click_id);
            }
        });
    }

    @Override
    public void getAdData() {
        // Reloads the slot AdParamsHolder marks as shown. forData true routes the result to
        // adDataListener.
        preload(WzAdwords.getInstance().getAdParamsHolder().getShowedAdParam(), true);
    }

    /**
     * forData为true时结果报给adDataListener（getAdData），否则报给adLoadListener。
     * 价格为负表示加载失败；适配器失败时也报给loadCallback，两者只算第一次。
     */
    private void preload(final WzAdParams wzAdParams, final boolean forData) {
        // Every preload starts from a fresh adapter, dropping anything loaded before.
        reset(wzAdParams);
        if (!forData) {
            adLoadListener.onAdLoading(wzAdParams);
        }
        // A shared guard so that only the first result counts. Example: the adapter calls
        // onLoadedError, then the price callback gets -1 and calls it again; the second call stops
        // at the guard.
        final boolean[] done = {false};
        final ICommonLoadCallback loadCallback = new ICommonLoadCallback() {
            @Override
            public void onLoaded(WzAdParams params, String ad_life_id) {
                if (done[0]) return;
                done[0] = true;
                if (forData) {
                    adDataListener.onAdData(params);
                } else {
                    adLoadListener.onAdLoaded(params);
                }
            }

            @Override
            public void onLoadedError(WzAdParams params, int code, String msg, String ad_life_id) {
                if (done[0]) return;
                done[0] = true;
                if (forData) {
                    adDataListener.onAdDataFail(params, code, msg);
                } else {
                    adLoadListener.onAdLoadFail(params, code, msg);
                }
            }
        };
        // getAndIncrement gives each preload an id one above the previous one.
        final String ad_life_id = String.valueOf(WzAdwords.getInstance().getCounter().getAndIncrement());
        comparePrice(WzAdwords.getInstance().getActivity(), wzAdParams, ad_life_id, loadCallback, price -> {
            // Every price, failures included, reaches the holder before the failure check.
            WzAdwords.getInstance().getAdParamsHolder().onComparePrice(wzAdParams, price);
            if (price < 0) {
                // A negative price becomes a load failure with code -1. Other prices report
                // nothing here, since onLoaded comes from the adapter.
                loadCallback.onLoadedError(wzAdParams, -1, "load fail", ad_life_id);
            }
        });
    }
}

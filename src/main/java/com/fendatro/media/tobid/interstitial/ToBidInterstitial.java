/*
 * Adapts a WindMill SDK interstitial ad to the app's BaseInterstitial flow. A preload from
 * loadInterstitialVideo or comparePrice sets the shared currentState to LoadAndCallback and
 * creates the SDK ad through realLoad and loadAdImpl. On success the listener reports the highest
 * cached eCPM to the price callback, signals the load callback and moves to
 * LoadSuccessAndCallback. showInterstitialVideo then shows through realShow, which reloads once in
 * LoadAndShowDirectly state if the ad is not ready, so that the next load success shows instead of
 * reporting. Playback events from the listener go to the show callback stored by the latest show
 * call.
 */
package com.fendatro.media.tobid.interstitial;

import android.app.Activity;

import com.fendatro.advert.common.BaseInterstitial;
import com.fendatro.advert.common.IComparePriceCallback;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.media.utils.Log;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ToBidInterstitial extends BaseInterstitial {

    /**
     * Holds the one SDK ad in use; null means no load has started, the last preload failed or
     * onDestroy ran, and realLoad only loads while it is null.
     */
    private WMInterstitialAd interstitialAd;
    private String ad_life_id;
    /**
     * Replaced by each show call and read by every playback event in the listener, so events go to
     * the most recent caller.
     */
    private IWzAdwardCallbackWrapper showCallback;
    private ICommonLoadCallback loadCallback;
    /**
     * Only comparePrice sets this; a plain load keeps whatever value it already had, and with none
     * no price is reported.
     */
    private IComparePriceCallback iComparePriceCallback;

    @Override
    public void showInterstitialVideo(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        this.showCallback = iWzAdwardCallbackWrapper;
        // In LoadAndShowDirectly the load success calls realShow itself, so this only starts a
        // load when no ad exists. In LoadSuccessAndCallback the ad is shown now. In any other
        // state, such as a preload still in flight, only the callback is stored.
        if(currentState == State.LoadAndShowDirectly){
            realLoad(activity,wzAdParams,loadCallback);
        }else if(currentState == State.LoadSuccessAndCallback){
            realShow(activity,wzAdParams);
        }
    }

    /**
     * Counts reloads made because the ad was not ready at show time; nothing here resets it, so at
     * most one such reload happens per instance and any later not-ready show reports
     * noreadyErrorCode.
     */
    private int repeatTimesForNotready = 0;
    protected int noreadyErrorCode = 123456;
    protected String noreadyErrorMsg = "noreadyErrorMsg";
    private void realShow(Activity activity, WzAdParams wzAdParams) {
        // With no ad object, for example after a failed preload or onDestroy, the call does
        // nothing.
        if(interstitialAd != null){
            if (!interstitialAd.isReady()) {
                if (repeatTimesForNotready == 0) {
                    repeatTimesForNotready++;
                    currentState =State.LoadAndShowDirectly;
                    // This calls loadAdImpl directly because realLoad would skip the load while
                    // interstitialAd is non-null. It replaces the ad object, destroyed first.
                    interstitialAd.destroy();
                    loadAdImpl(activity, wzAdParams);
                } else {
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, noreadyErrorCode, noreadyErrorMsg, ad_life_id);
                    }
                }
            } else {
                // activity为接入广告的上下文环境Activity
                interstitialAd.show(activity, null/*showoptions*/);
            }
        }
    }

    @Override
    public void loadInterstitialVideo(Activity activity, WzAdParams wzAdParams,String ad_life_id, ICommonLoadCallback iCommonLoadCallback) {
        this.ad_life_id = ad_life_id;
        currentState = State.LoadAndCallback;
        realLoad(activity,wzAdParams,iCommonLoadCallback);
    }

    /**
     * Returns the highest eCPM among the cached ads, parsing each price string as a float. The
     * result starts at 0, so a null or empty list gives 0, negative prices never win and an
     * unparsable price is logged and counted as 0. Example: prices "1.5", "abc" and "3.2" give
     * 3.2.
     */
    public float getMaxPriceFromAdInfoList(List<AdInfo> adInfos){
        float maxCpm = 0;
        if(adInfos != null && adInfos.size() > 0){
            for(AdInfo adInfo:adInfos){
                float price = 0;
                try{
                    price = Float.parseFloat(adInfo.geteCPM());
                }catch (NumberFormatException e){
                    Log.e("getMaxPriceFromAdInfoList exception: "+adInfo.geteCPM());
                }
                if(price > maxCpm){
                    maxCpm = price;
                }
            }
        }
        return maxCpm;
    }

    /**
     * Repeated load, compare or show calls while an ad object is held start no second request, and
     * the load callback is replaced only when a load really starts.
     */
    private void realLoad(Activity activity,WzAdParams wzAdParams,ICommonLoadCallback iCommonLoadCallback){
        if (interstitialAd == null) {
            loadCallback = iCommonLoadCallback;
            loadAdImpl(activity,wzAdParams);
        }
    }

    private void loadAdImpl(Activity activity, WzAdParams wzAdParams) {
        // The request carries only the site id; the listener captures activity and wzAdParams,
        // which it reuses for realShow and every reported event.
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(wzAdParams.getSiteId(), null, null);
        interstitialAd = new WMInterstitialAd(activity, request);
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {

            /**
             * 广告加载成功
             */
            @Override
            public void onInterstitialAdLoadSuccess(String placement) {
                Log.i("onInterstitialAdLoadSuccess: "+placement);
                List<AdInfo> adInfos = interstitialAd.checkValidAdCaches();
                float maxCpm = getMaxPriceFromAdInfoList(adInfos);
                Log.d("interstitialAd maxPrice = "+maxCpm);
                // LoadAndCallback means a preload, which is reported and parked in
                // LoadSuccessAndCallback until show. Any other state here is the not-ready reload
                // from realShow, so the ad is shown at once; if it is still not ready the counter
                // makes realShow report an error instead of reloading again.
                if(currentState == State.LoadAndCallback){
                    currentState = State.LoadSuccessAndCallback;
                    if(iComparePriceCallback != null){
                        iComparePriceCallback.onComparePrice(maxCpm);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoaded(wzAdParams, ad_life_id);
                    }
                }else{
                    realShow(activity,wzAdParams);
                }

            }

            /**
             * 广告开始播放
             */
            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                Log.i("onInterstitialAdPlayStart");
                if (showCallback != null) {
                    showCallback.onPlayStart(wzAdParams, ad_life_id);
                }
            }

            /**
             * 广告结束
             */
            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                Log.i("onInterstitialAdPlayEnd");
                if (showCallback != null) {
                    showCallback.onPlayFinish(wzAdParams, ad_life_id);
                }
            }

            /**
             * 广告点击UI事件回调
             */
            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                Log.i("onInterstitialAdClicked");
                if (showCallback != null) {
                    // The click id joins the app key, the current time in milliseconds and a
                    // random number from 0 to 65534 into one string and hashes it, so clicks in
                    // the same millisecond rarely share an id.
                    String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + System.currentTimeMillis() + new Random().nextInt(65535));
                    showCallback.onPlayClick(wzAdParams, ad_click_id, ad_life_id);
                }
            }

            /**
             * 广告被关闭，包含视频播放完毕后点击关闭、中途点击关闭、以及广告曝光失败关闭
             *
             */
            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                Log.i("onInterstitialAdClosed");
                String ad_close_ext = getExtraInfo(adInfo);
                // Interstitials have no reward step, so every close reports reward as true.
                boolean reward = true;
                if (showCallback != null) {
                    showCallback.onPlayClose(wzAdParams, ad_close_ext, reward, ad_life_id);
                }
            }

            /**
             * 中插广告本身的Loading错误回调
             */
            @Override
            public void onInterstitialAdLoadError(WindMillError error, String placement) {
                Log.e("onInterstitialAdLoadError: "+error.toString());
                // A failed reload during show surfaces as a play error. A failed preload reports
                // price -1, which is below any real price because getMaxPriceFromAdInfoList never
                // returns less than 0, tells the load callback, and drops the failed ad so that a
                // later load starts afresh.
                if(currentState == State.LoadAndShowDirectly){
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, error.getErrorCode(), error.getMessage(), ad_life_id);
                    }
                }else{
                    if(iComparePriceCallback != null){
                        iComparePriceCallback.onComparePrice(-1);
                    }
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadedError(wzAdParams, error.getErrorCode(), error.getMessage(), ad_life_id);
                    }
                }
            }

            /**
             * 广告展示或渲染时的错误回调
             */
            @Override
            public void onInterstitialAdPlayError(WindMillError error, String placement) {
                Log.e("onInterstitialAdPlayError");
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, error.getErrorCode(), error.getMessage(), ad_life_id);
                }
            }
        });

        // 加载广告，请求广告素材
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        showCallback = null;
        loadCallback = null;
    }

    /**
     * Works like loadInterstitialVideo but also stores the price callback, which the listener
     * calls with the best cached eCPM on success or -1 on failure. If an ad object already exists
     * no load starts, so neither callback fires.
     */
    @Override
    public void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback, IComparePriceCallback iComparePriceCallback) {
        this.iComparePriceCallback = iComparePriceCallback;
        this.ad_life_id = ad_life_id;
        currentState = State.LoadAndCallback;
        realLoad(activity,wzAdParams,loadCallback);
    }

    /**
     * Builds the close report as a JSON string with a fixed set of keys. With an ad, ecpm,
     * ad_type, slotID and biddingType come from it and both adnName and customAdnName take the
     * network name; putOpt skips null values, so a null field leaves its key out. With no ad, ecpm
     * is the number 0 and the rest are empty strings. Any exception gives an empty string.
     */
    public String getExtraInfo(AdInfo adInfo){
        JSONObject jsonObject = new JSONObject();
        try {
            if(adInfo != null){
                jsonObject.putOpt("ecpm", adInfo.geteCPM());
                jsonObject.putOpt("ad_type", adInfo.getAdType());
                jsonObject.putOpt("adnName", adInfo.getNetworkName());
                jsonObject.putOpt("customAdnName", adInfo.getNetworkName());
                jsonObject.putOpt("slotID",adInfo.getPlacementId() );
                jsonObject.putOpt("levelTag","");
                jsonObject.putOpt("biddingType", adInfo.getBidType());
                jsonObject.putOpt("errorMsg", "");
                jsonObject.putOpt("requestID",  "");
                jsonObject.putOpt("mSdkNum", "");
            }else{
                jsonObject.putOpt("ecpm", 0);
                jsonObject.putOpt("ad_type", "");
                jsonObject.putOpt("adnName", "");
                jsonObject.putOpt("customAdnName", "");
                jsonObject.putOpt("slotID", "");
                jsonObject.putOpt("levelTag", "");
                jsonObject.putOpt("biddingType", "");
                jsonObject.putOpt("errorMsg", "");
                jsonObject.putOpt("requestID", "");
                jsonObject.putOpt("mSdkNum", "");
            }
            return jsonObject.toString();
        }catch (Exception e){
            Log.e("wanAd","getExtraInfo error: "+e.getMessage());
        }
        return "";
    }

    /**
     * Returns the load callback kept by the latest load that actually started.
     */
    public ICommonLoadCallback getLoadCallback() {
        return loadCallback;
    }
}

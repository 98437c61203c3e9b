/*
 * Adapts a WindMill SDK rewarded video to the app's BaseReward flow. loadRewardVideo sets the
 * shared currentState to LoadAndCallback and creates the SDK ad through loadRewardVideoInner and
 * loadAdImpl. On success the listener reports the highest cached eCPM to the price callback,
 * signals the load callback and waits in LoadSuccessAndCallback. showRewardVideo shows through
 * showRewardInner, which reloads once in LoadAndShowDirectly state if the ad is not ready, so that
 * load success shows instead of reporting. The listener records whether the user earned the reward
 * and passes that flag with the close event.
 */
package com.fendatro.media.tobid.reward;

import android.app.Activity;

import com.fendatro.advert.common.BaseReward;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.media.utils.Log;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ToBidReward extends BaseReward {

    /**
     * Null until a load starts and again after a failed preload or onDestroy; loadRewardVideoInner
     * loads only while it is null.
     */
    private WMRewardAd mRewardVideoAd;
    private String ad_life_id;
    private IWzAdwardCallbackWrapper showCallback;
    private ICommonLoadCallback loadCallback;
    /**
     * noreadyErrorCode is reported when a show finds the ad still not ready after its one reload,
     * and gromoreRewardNullCode when a show finds no ad object at all.
     */
    protected int noreadyErrorCode = 123456;
    protected int gromoreRewardNullCode = 123457;
    protected String noreadyErrorMsg = "noreadyErrorMsg";
    protected String rewardNullErrorMsg = "rewardNullErrorMsg";
    /**
     * Set by onVideoRewarded and sent with each close; it starts false and nothing here clears it,
     * so a close with no reward callback repeats the last value.
     */
    private boolean reward;

    @Override
    public void showRewardVideo(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper iWzAdwardCallbackWrapper) {
        this.showCallback = iWzAdwardCallbackWrapper;
        // In LoadAndShowDirectly the load success shows by itself, so this only starts a load when
        // no ad exists; in LoadSuccessAndCallback the ad is shown now; in any other state, such as
        // a preload in flight, only the callback is stored.
        if(currentState == State.LoadAndShowDirectly){
            loadRewardVideoInner(activity,wzAdParams,loadCallback);
        }else if(currentState == State.LoadSuccessAndCallback){
            showRewardInner(activity,wzAdParams);
        }
    }

    /**
     * Counts reloads made because the ad was not ready at show time; it is never reset here, so
     * each instance reloads at most once and later not-ready shows report noreadyErrorCode.
     */
    private int repeatTimesForNotready = 0;
    private void showRewardInner(Activity activity, WzAdParams wzAdParams){
        if(mRewardVideoAd == null){
            showCallback.onPlayError(wzAdParams, gromoreRewardNullCode,rewardNullErrorMsg, ad_life_id);
        }
        else if (!mRewardVideoAd.isReady()) {
            if (repeatTimesForNotready == 0) {
                Log.i(" load again");
                repeatTimesForNotready++;
                currentState = State.LoadAndShowDirectly;
                // This bypasses the null guard in loadRewardVideoInner, which would skip the
                // reload, and it replaces the ad object, destroyed first.
                mRewardVideoAd.destroy();
                loadAdImpl(activity, wzAdParams);
            } else {
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, noreadyErrorCode, noreadyErrorMsg, ad_life_id);
                }
            }
        }else{
            // The prepare event is sent just before the SDK show call, so the caller hears it
            // ahead of play start.
            if(showCallback != null){
                showCallback.onPlayPrepare(wzAdParams, ad_life_id);
            }
            mRewardVideoAd.show(activity, null);
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback iCommonLoadCallback) {
        this.ad_life_id = ad_life_id;
        currentState = State.LoadAndCallback;
        loadRewardVideoInner(activity,wzAdParams,iCommonLoadCallback);
    }

    /**
     * Returns the highest parsed eCPM of the cached ads, starting from 0: a null or empty list
     * gives 0, negative prices never win and an unparsable price is logged and counted as 0.
     * Example: "2.0", "x" and "0.5" give 2.0.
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
     * A held ad object blocks a second request, and the load callback is replaced only when a load
     * really starts.
     */
    private void loadRewardVideoInner(Activity activity, WzAdParams wzAdParams,ICommonLoadCallback iCommonLoadCallback){
        if(mRewardVideoAd == null){
            loadCallback = iCommonLoadCallback;
            Log.i("siteid = "+wzAdParams.getSiteId());
            loadAdImpl(activity,wzAdParams);
        }
    }

    private void loadAdImpl(Activity activity, WzAdParams wzAdParams) {
        // The request carries only the site id; the listener captures activity and wzAdParams for
        // the reload show and every reported event.
        WMRewardAdRequest request = new WMRewardAdRequest(wzAdParams.getSiteId(), null, null);
        mRewardVideoAd = new WMRewardAd(activity, request);
        mRewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {

            /**
             * 广告数据加载成功回调，表示广告资源（video/image）下载完成，
             * 该回调后可以播放广告  show ad
             */
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Log.i("tobid load success: "+placementId);
                // LoadAndCallback marks a preload, whose cached prices are read and reported
                // before the load callback. Any other state here is the reload from
                // showRewardInner, so the ad is shown at once; a still-unready ad then hits the
                // counter and reports an error rather than reloading.
                if(currentState == State.LoadAndCallback){
                    Log.i(" onRewardedVideoAdLoaded FirstLoad");
                    currentState = State.LoadSuccessAndCallback;
                    List<AdInfo> adInfos = mRewardVideoAd.checkValidAdCaches();
                    float maxCpm = getMaxPriceFromAdInfoList(adInfos);
                    Log.d("mRewardVideoAd maxPrice = "+maxCpm);
                    if(iComparePriceCallback != null){
                        iComparePriceCallback.onComparePrice(maxCpm);
                    }
                    if(loadCallback != null){
                        loadCallback.onLoaded(wzAdParams, ad_life_id);
                    }
                }else{
                    Log.i(" onRewardedVideoAdLoaded SecondLoad original load");
                    showRewardInner(activity, wzAdParams);
                }
            }

            /**
             * 广告本身的Loading错误回调
             */
            @Override
            public void onVideoAdLoadError(WindMillError error, String placementId) {
                Log.i(" onRewardedVideoAdFailed");
                Log.e("onVideoAdLoadError: "+error.toString()+" "+placementId);
                // A preload failure reports price -1, below any real price of 0 or more, tells the
                // load callback and drops the failed ad so that a later load starts afresh. A
                // failure of the reload started by show surfaces as a play error.
                if(currentState != State.LoadAndShowDirectly){
                    if(iComparePriceCallback != null){
                        iComparePriceCallback.onComparePrice(-1);
                    }
                    if(mRewardVideoAd != null){
                        mRewardVideoAd.destroy();
                        mRewardVideoAd = null;
                    }
                    if(loadCallback != null){
                        loadCallback.onLoadedError(wzAdParams, error.getErrorCode(), error.getMessage(), ad_life_id);
                    }
                }else{
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, error.getErrorCode(), error.getMessage(), ad_life_id);
                    }
                }
            }

            /**
             * 广告开始播放
             */
            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.i(" onRewardedVideoAdPlayStart");
                if(showCallback != null){
                    showCallback.onPlayStart(wzAdParams, ad_life_id);
                }
            }

            /**
             * 广告展示或渲染时的错误回调
             */
            @Override
            public void onVideoAdPlayError(WindMillError error, String placementId) {
                Log.i(" onVideoAdPlayError");
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, error.getErrorCode(), error.getMessage(), ad_life_id);
                }
            }

            /**
             * 广告结束
             */
            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.i(" onVideoAdPlayEnd");
                if(showCallback != null){
                    showCallback.onPlayFinish(wzAdParams, ad_life_id);
                }
            }

            /**
             * 广告点击UI事件回调
             */
            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.i(" onVideoAdClicked");
                if(showCallback != null){
                    // The click id hashes the app key, the current time in milliseconds and a
                    // random number from 0 to 65534 joined as one string, so clicks in the same
                    // millisecond rarely share an id.
                    String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey()+System.currentTimeMillis()+new Random().nextInt(65535));
                    showCallback.onPlayClick(wzAdParams,ad_click_id, ad_life_id);
                }
            }

            /**
             * 广告被关闭，包含视频播放完毕后点击关闭、中途点击关闭、以及广告曝光失败关闭
             *
             */
            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.i(" onVideoAdClosed");
                // The close carries the extra info JSON built from the closing ad and the reward
                // flag as last set by onVideoRewarded.
                String ad_close_ext = getExtraInfo(adInfo);
                if(showCallback != null){
                    showCallback.onPlayClose(wzAdParams, ad_close_ext, reward, ad_life_id);
                }
            }

            /**
             * 广播广告播放完成后，判断是否达到广告激励条件的回调
             *
             */
            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                Log.i(" onVideoRewarded");
                // The SDK's isReward value is only stored here; it reaches the caller with the
                // close event.
                reward = rewardInfo.isReward();

            }

        });

        mRewardVideoAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Destroying and nulling the ad lets a later load start afresh, since loadRewardVideoInner
        // loads only when the ad is null.
        if(mRewardVideoAd != null){
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
        showCallback = null;
        loadCallback = null;
    }

    /**
     * Builds the close report as a JSON string with a fixed set of keys. With an ad, ecpm,
     * ad_type, slotID and biddingType come from it and both adnName and customAdnName take the
     * network name; putOpt skips null values, so a null field leaves its key out. With no ad, ecpm
     * is the number 0 and the others are empty strings. Any exception gives an empty string.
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
}

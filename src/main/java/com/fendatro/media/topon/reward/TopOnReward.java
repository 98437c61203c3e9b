/*
 * Wraps one rewarded-video ad object from the AnyThink SDK and turns its listener events into the
 * program's load and play callbacks. A load call records the ad life id and starts a fetch; when
 * the ad arrives, the inherited state moves to LoadSuccessAndCallback and a later show call plays
 * it. If the ad is not ready at show time, the state switches to LoadAndShowDirectly and one fresh
 * load is made whose success plays straight away. The entry points and the listener share the
 * state field, the ad object, both callbacks and the reward flag.
 */
package com.fendatro.media.topon.reward;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.fendatro.advert.common.BaseReward;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.media.utils.Log;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TopOnReward extends BaseReward {

    /**
     * Replaced by every loadAdImpl call and set to null after a failed load-for-callback or by
     * onDestroy; loadRewardVideoInner only starts a load while it is null.
     */
    ATRewardVideoAd mRewardVideoAd;

    /**
     * Set by the SDK's reward event and passed to the close callback; the class never sets it back
     * to false, so it stays true for the rest of this object's life.
     */
    private boolean reward;
    private IWzAdwardCallbackWrapper showCallback;
    private ICommonLoadCallback loadCallback;
    private String ad_life_id;

    /**
     * Codes and messages passed to onPlayError when the ad is still not ready after the single
     * retry, or when no ad object exists at show time.
     */
    protected int noreadyErrorCode = 123456;
    protected int gromoreRewardNullCode = 123457;
    protected String noreadyErrorMsg = "noreadyErrorMsg";
    protected String rewardNullErrorMsg = "rewardNullErrorMsg";
    /**
     * Counts not-ready retries and is never reset, so only the first not-ready show in this
     * object's life triggers a reload.
     */
    private int repeatTimesForNotready = 0;

    @Override
    public void showRewardVideo(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper callback) {
        // The callback is stored before branching so that events from an in-flight load still
        // reach it. In LoadAndCallback nothing else happens, and the ad is not shown when that
        // load ends, because the loaded handler then only reports to the load callback.
        showCallback = callback;
        // Reuses the stored load callback; a load starts only when no ad object exists, for
        // example after a failed first load set it to null.
        if (currentState == State.LoadAndShowDirectly) {
            loadRewardVideoInner(activity, wzAdParams, loadCallback);
        } else if (currentState == State.LoadSuccessAndCallback) {
            showRewardInner(activity, wzAdParams);
        }
    }

    private void showRewardInner(Activity activity, WzAdParams wzAdParams) {
        // Registers the scenario with the code id at show time, whereas loadAdImpl registers the
        // scene id taken from the params JSON.
        ATRewardVideoAd.entryAdScenario(wzAdParams.getSiteId(), wzAdParams.getCodeId());
        if (mRewardVideoAd != null) {
            if (!mRewardVideoAd.isAdReady()) {
                if (repeatTimesForNotready == 0) { //没准备好，加载完毕呈现广告失败则重新加载一次
                    // Trace: the first not-ready show sets the counter to 1 and the state to
                    // LoadAndShowDirectly. The reload's success calls this method again, and if
                    // the ad is still not ready the counter is already 1, so noreadyErrorCode is
                    // reported.
                    this.repeatTimesForNotready++;
                    this.currentState = State.LoadAndShowDirectly;
                    loadAdImpl(activity, wzAdParams);
                } else {
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, noreadyErrorCode, noreadyErrorMsg, ad_life_id);
                    }
                }
            } else {
                if (showCallback != null) {
                    // onPlayPrepare is sent before show, so the caller hears of it ahead of the
                    // SDK's play-start event.
                    showCallback.onPlayPrepare(wzAdParams, ad_life_id);
                }
                mRewardVideoAd.show(activity);
            }
        } else {
            showCallback.onPlayError(wzAdParams, gromoreRewardNullCode, rewardNullErrorMsg, ad_life_id);
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback callback) {
        // The ad life id is kept and attached to every callback on both the load and the show
        // paths.
        this.ad_life_id = ad_life_id;
        currentState = State.LoadAndCallback;

        loadRewardVideoInner(activity, wzAdParams, callback);
    }

    /**
     * When an ad object already exists the call does nothing and the new callback is not stored,
     * so the earlier load callback keeps receiving events.
     */
    private void loadRewardVideoInner(Activity activity, WzAdParams wzAdParams, ICommonLoadCallback callback) {
        if (mRewardVideoAd == null) {
            this.loadCallback = callback;
            loadAdImpl(activity, wzAdParams);
        }
    }

    private void loadAdImpl(Activity activity, WzAdParams wzAdParams) {

        // Stays empty if the params are not valid JSON; optString also yields an empty string when
        // the scene key is absent.
        String sceneId = "";
        try {
            JSONObject jsonObject = new JSONObject(wzAdParams.getParams());
            sceneId = jsonObject.optString("scene");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("sceneId = " + sceneId);
        Log.i("siteid = " + wzAdParams.getSiteId());
        // A new ad object is made on each call. The listener below captures this call's activity
        // and params, which the retry path relies on when it shows from the load event.
        mRewardVideoAd = new ATRewardVideoAd(activity, wzAdParams.getSiteId());
        // 为广告设置场景id
        ATRewardVideoAd.entryAdScenario(wzAdParams.getSiteId(), sceneId);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Only a load started by loadRewardVideo reports success to the load callback; any
                // other state means the load was started for showing, so it goes straight to
                // showRewardInner.
                if (currentState == State.LoadAndCallback) {
                    Log.i(" onRewardedVideoAdLoaded FirstLoad");
                    //加载成功，可以继续展示广告
                    currentState = State.LoadSuccessAndCallback;
                    if (iComparePriceCallback != null) {
                        // Compare-price receives 0 on success and -1 on failure.
                        iComparePriceCallback.onComparePrice(0);
                    }
                    if(loadCallback != null){
                        loadCallback.onLoaded(wzAdParams, ad_life_id);
                    }
                } else {
                    Log.i(" onRewardedVideoAdLoaded SecondLoad original load");
                    showRewardInner(activity, wzAdParams);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.i(" onRewardedVideoAdFailed");
                Log.i(adError.getFullErrorInfo());
                // A failed load that was started for showing goes to the show callback. Otherwise
                // compare-price gets -1, the failed ad is dropped so that a later load starts
                // afresh, and the load callback gets the error.
                if (currentState == State.LoadAndShowDirectly) {
                    if (showCallback != null) {
                        showCallback.onPlayError(wzAdParams, Integer.valueOf(adError.getCode()), adError.getFullErrorInfo(), ad_life_id);
                    }
                } else {
                    if (iComparePriceCallback != null) {
                        iComparePriceCallback.onComparePrice(-1);
                    }
                    mRewardVideoAd = null;
                    if(loadCallback != null){
                        loadCallback.onLoadedError(wzAdParams, Integer.valueOf(adError.getCode()), adError.getFullErrorInfo(),  ad_life_id);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Log.i(" onRewardedVideoAdPlayStart");
                if (showCallback != null) {
                    showCallback.onPlayStart(wzAdParams, ad_life_id);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.i(" onRewardedVideoAdPlayEnd");
                if (showCallback != null) {
                    showCallback.onPlayFinish(wzAdParams, ad_life_id);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.i(" onRewardedVideoAdPlayFailed");
                if (showCallback != null) {
                    showCallback.onPlayError(wzAdParams, Integer.valueOf(adError.getCode()), adError.getDesc(), ad_life_id);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Log.i(" onRewardedVideoAdClosed");
                String extraInfo = getExtraInfo(atAdInfo);
                if (showCallback != null) {
                    showCallback.onPlayClose(wzAdParams, extraInfo, reward, ad_life_id);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                Log.i(" onReward");
                reward = true;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                if (showCallback != null) {
                    // The click id is the MD5 of the app key, the current time in milliseconds and
                    // a random number from 0 to 65534, joined as text, so repeated clicks get
                    // different ids.
                    String click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + System.currentTimeMillis() + new Random().nextInt(65535));
                    showCallback.onPlayClick(wzAdParams, click_id, ad_life_id);
                }
            }
        });
        mRewardVideoAd.load();
    }

    @Override
    public void onDestroy() {
        // Afterwards, SDK listener events find null callbacks and report nothing, and the next
        // load creates a new ad object.
        mRewardVideoAd = null;
        showCallback = null;
        loadCallback = null;
    }

    /**
     * Builds a JSON string of the ad's eCPM, type, network name (under both adnName and
     * customAdnName), placement, level, bid type and request id, with errorMsg and mSdkNum always
     * empty. A null entity gives the same keys with 0 or empty values. Any exception is logged and
     * yields an empty string.
     */
    public String getExtraInfo(ATAdInfo entity) {
        JSONObject extra = new JSONObject();
        try {
            if (entity != null) {
                extra.putOpt("ecpm", entity.getEcpm());
                extra.putOpt("ad_type", entity.getAdSourceAdType());
                extra.putOpt("adnName", entity.getNetworkName());
                extra.putOpt("customAdnName", entity.getNetworkName());
                extra.putOpt("slotID", entity.getPlacementId());
                extra.putOpt("levelTag", entity.getEcpmLevel());
                extra.putOpt("biddingType", entity.getBidType());
                extra.putOpt("errorMsg", "");
                extra.putOpt("requestID", entity.getRequestId());
                extra.putOpt("mSdkNum", "");
            } else {
                extra.putOpt("ecpm", 0);
                extra.putOpt("ad_type", "");
                extra.putOpt("adnName", "");
                extra.putOpt("customAdnName", "");
                extra.putOpt("slotID", "");
                extra.putOpt("levelTag", "");
                extra.putOpt("biddingType", "");
                extra.putOpt("errorMsg", "");
                extra.putOpt("requestID", "");
                extra.putOpt("mSdkNum", "");
            }
            return extra.toString();
        } catch (Exception e) {
            Log.e("wanAd", "getExtraInfo error: " + e.getMessage());
        }
        return "";
    }
}

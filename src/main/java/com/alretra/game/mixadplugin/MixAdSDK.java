/*
 * Static facade that routes reward-video ad calls to the WzAdwords library. Both forms of init
 * ignore their id, name and controller arguments and only start WzAdwords initialization, whose
 * completion callback sets isInited. start marks the SDK as started once that initialization has
 * finished. Loading an ad is answered at once, while showing one is handed to WzAdwords and its
 * outcome is translated into RewardAdInteractionListener calls.
 */
package com.alretra.game.mixadplugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alretra.game.mixadplugin.Config.MixCustomController;
import com.alretra.game.mixadplugin.utils.RewardVideoAd;
import com.fendatro.media.IWzAdwardCallback;
import com.fendatro.media.WzAdwords;

public final class MixAdSDK {

    public static final String SDK_VERSION_NAME = "1.0.0";
    public static final int SDK_VERSION_CODE = 1;
    private static final String TAG="MixAdSDK";
    /**
     * Set asynchronously from the WzAdwords init callback, so it stays false until that callback
     * runs.
     */
    private static  boolean isInited=false;
    private static boolean isStarted=false;

    public interface Callback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    private static void doWZInit(Activity activity){
        WzAdwords.initialize(activity, new WzAdwords.IInitCallback() {
            @Override
            public void onFinish() {
                isInited=true;
            }
        });
    }

    public static void init(Activity activity, String appId, String appName, boolean isSupportMultiProcess) {
        doWZInit(activity);
    }

    public static void init(Activity activity, String appId, String appName, boolean isSupportMultiProcess,
                            MixCustomController customController) {
        doWZInit(activity);
    }


    public static void requestPermissionIfNecessary(Context context) {


    }

    /**
     * The callback gets onSuccess before any state check, so callers are told of success even when
     * initialization has not finished. In that case isStarted stays false, and a later call can
     * still set it.
     */
    public static void start(Context context, final Callback callback) {
        callback.onSuccess();
        if(!isInited)
            return;
        if(isStarted)
            return;
        isStarted=true;
        Log.d(TAG,"启动SDK");
    }

    public static void onDestroy() {
    }

    public interface RewardVideoAdListener {

        void onRewardVideoAdLoad();

        void onError(int code, String message);

        void onRewardVideoCached();

    }

    public interface RewardAdInteractionListener{

        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        void onAdClose();

        void onAdNotLoad();
    }

    /**
     * Nothing is fetched here: the listener is told that the ad is cached and then loaded,
     * synchronously and in that order, whatever slot or user is passed.
     */
    public static void loadRewardVideoAd(Context activity, String adSlotId, String userID, String rewardName, final MixAdSDK.RewardVideoAdListener listener) {

        listener.onRewardVideoCached();
        listener.onRewardVideoAdLoad();
    }

    public static void releaseAdSlot(String adSlotId) {
    }

    public static void showRewardVideoAd(Activity currentActivity, String adSlotId, final RewardAdInteractionListener rewardAdInteractionListener) {

        // Only the reward and error outcomes are forwarded. The reward flag becomes isRewardValid,
        // paired with the default reward type and no extra bundle.
        WzAdwords.getInstance().showAdwards(currentActivity, new IWzAdwardCallback() {
            @Override
            public void onRreward(boolean reward) {
                rewardAdInteractionListener.onRewardArrived(reward,RewardVideoAd.REWARD_TYPE_DEFAULT,null);
            }

            @Override
            public void onShowError(int errCode, String errMessage) {
                rewardAdInteractionListener.onVideoError();

            }

            @Override
            public void onShowSuccess() {

            }
        });
    }

}

/*
 * Drives the plugin under Robolectric and records each callback's name in events, then checks the
 * list at the end. After init it waits until WzAdwords has an instance, is not loading and holds a
 * showed ad param, so the later calls find an ad ready. Clicking the dialog's close view and
 * idling the main looper lets queued callbacks run before the assertion.
 */
package com.alretra.game.mixadplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.fendatro.media.WzAdwords;
import com.fendatro.media.WzAdwordsTest;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

// The game's calls as UnityMainActivity makes them: init, start, load, show an own ad and close it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixAdSDKTest {
    /**
     * JUnit makes a new instance for each test, so the list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @AfterClass
    public static void tearDown() throws Exception {
        WzAdwordsTest.reset();
        StandInServer.stop();
    }

    @Test
    public void ownRewardAdIsShownAndRewarded() throws Exception {
        WzAdwordsTest.freshStart();
        // setup drives the activity through create, start and resume, so the SDK gets a live
        // activity.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MixAdSDK.init(activity, "appId", "appKey", true);
        WzAdwordsTest.waitFor(() -> WzAdwords.getInstance() != null && !WzAdwords.getInstance().isLoading()
                && WzAdwords.getInstance().getAdParamsHolder().getShowedAdParam() != null);
        // Failure callbacks add their own names, so any of them makes the list differ and the
        // assertion fail.
        MixAdSDK.start(activity, new MixAdSDK.Callback() {
            @Override
            public void onSuccess() {
                events.add("started");
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add("start failed");
            }
        });
        MixAdSDK.loadRewardVideoAd(activity, "slot", "user", "coins", new MixAdSDK.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad() {
                events.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                events.add("load error");
            }

            @Override
            public void onRewardVideoCached() {
                events.add("cached");
            }
        });
        MixAdSDK.showRewardVideoAd(activity, "slot", new MixAdSDK.RewardAdInteractionListener() {
            public void onAdShow() {}
            public void onAdVideoBarClick() {}
            public void onVideoComplete() {}
            public void onVideoError() {
                events.add("error");
            }
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                events.add("reward " + isRewardValid);
            }
            public void onSkippedVideo() {}
            public void onAdClose() {}
            public void onAdNotLoad() {}
        });
        // The latest dialog Robolectric recorded; if none was shown it is null and the next line
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getIdentifier looks the close view's id up by name in the app's package and returns 0
        // when there is none.
        dialog.findViewById(activity.getResources().getIdentifier("fendatro_own_ad_close", "id", activity.getPackageName())).performClick();
        // Runs everything queued on the main looper, such as callbacks posted after the close.
        shadowOf(Looper.getMainLooper()).idle();
        // The order is fixed: cached before loaded, then the reward with isRewardValid true. The
        // empty listener methods add nothing.
        assertEquals(Arrays.asList("started", "cached", "loaded", "reward true"), events);
    }
}

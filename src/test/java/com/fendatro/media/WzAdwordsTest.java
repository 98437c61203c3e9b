/*
 * Runs the reward-ad flow of WzAdwords end to end against StandInServer. Before each test,
 * reflection resets the SDK singletons so that init behaves as in a new process. initialize() and
 * waitFor() then bring WzAdwords to an idle, loaded state. show() calls showAdwards and collects
 * what the IWzAdwardCallback reports into events. waitFor polls the conditions and idles the main
 * looper, so work posted there runs only inside it.
 */
package com.fendatro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alretra.game.mixadplugin.MixAdSDK;
import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.core.OwnAdDispatcher;
import com.fendatro.media.tobid.ToBidDispatcher;
import com.fendatro.media.tobid.interstitial.ToBidInterstitial;
import com.fendatro.media.tobid.reward.ToBidReward;
import com.fendatro.media.topon.TopOnDispatcher;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdRoutes;
import standin.StandInServer;

// The ad server's config (standin.AdRoutes.mode) picks the path: own ads, TopOn, ToBid, ToBid with an own floor ad.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WzAdwordsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * The game's reward callback. Each answer becomes one string, so the outcome of a show is
     * compared as an ordered list such as "show" then "reward true".
     */
    private final IWzAdwardCallback game = new IWzAdwardCallback() {
        @Override
        public void onRreward(boolean b) {
            events.add("reward " + b);
        }

        @Override
        public void onShowError(int errCode, String errMessage) {
            events.add("error " + errCode);
        }

        @Override
        public void onShowSuccess() {
            events.add("show");
        }
    };

    /** A new process: the ad SDK's singletons as they are before the game's first init (also left so for other tests). */
    public static void freshStart() throws Exception {
        reset();
        StandInServer.start();
    }

    public static void reset() throws Exception {
        // Pairs each class with the static field that holds its singleton or init flag, and writes
        // back the value it has before init. getDeclaredField throws if a field is renamed, so
        // these names must match the classes.
        Object[][] statics = {{WzAdwords.class, "inited", false}, {WzAdwords.class, "mInstance", null},
                {AdHolder.class, "instance", null}, {OwnAdDispatcher.class, "instance", null},
                {TopOnDispatcher.class, "instance", null}, {ToBidDispatcher.class, "instance", null},
                {MixAdSDK.class, "isInited", false}, {MixAdSDK.class, "isStarted", false}};
        for (Object[] s : statics) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            f.set(null, s[2]);
        }
        // Set back to own ads so that a test which sets no mode starts on that path.
        AdRoutes.mode = "own";
    }

    /** Runs the main looper until the condition holds, waiting for the ad server's answers (5 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms cap the wait at about 5 s. The condition is checked before each
        // round, so a condition that already holds costs no sleep.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from uninitialized singletons and a running
        // server.
        freshStart();
        // UnityPlayerActivity is the activity that init and every show are given.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        reset();
        StandInServer.stop();
    }

    private WzAdwords init(String mode) throws InterruptedException {
        AdRoutes.mode = mode;
        // A one-element array lets the lambda set the flag. init waits first for the initialize
        // callback, then until the loading it started has finished.
        final boolean[] done = {false};
        WzAdwords.initialize(activity, () -> done[0] = true);
        waitFor(() -> done[0]);
        WzAdwords wz = WzAdwords.getInstance();
        waitFor(() -> !wz.isLoading());
        return wz;
    }

    private void show(WzAdwords wz, String... expected) throws InterruptedException {
        events.clear();
        wz.showAdwards(activity, game);
        // The show is done only when enough events have come and the SDK is neither showing nor
        // loading, so the load that follows a close finishes before the next show.
        waitFor(() -> events.size() >= expected.length && !wz.isShowing() && !wz.isLoading());
        assertEquals(Arrays.asList(expected), events);
    }

    private void partnerPlaysTwice(String mode) throws Exception {
        WzAdwords wz = init(mode);
        // isParter and getShowedAdParam confirm that the server's config picked the partner whose
        // ad type equals the mode string.
        assertTrue(wz.getAdParamsHolder().isParter());
        assertEquals(mode, wz.getAdParamsHolder().getShowedAdParam().getAdType());
        show(wz, "show", "reward true"); // loaded and shown at once
        show(wz, "show", "reward true"); // preloaded after the first close
        wz.setLastActionFail(true);
        show(wz, "show", "reward true"); // after a failure the ad is fetched again, then shown
        assertNull("no own ad on a partner path", ShadowDialog.getLatestDialog());
    }

    @Test
    public void topOnRewardVideoPlays() throws Exception {
        partnerPlaysTwice("top_on");
    }

    @Test
    public void toBidRewardVideoPlays() throws Exception {
        partnerPlaysTwice("to_bid");
    }

    @Test
    public void toBidPreloadFailureReachesTheLoadCallbackAndALaterLoadStartsAfresh() throws Exception {
        ICommonLoadCallback load = new ICommonLoadCallback() {
            public void onLoaded(WzAdParams p, String id) { events.add("loaded " + p.getSiteId()); }
            public void onLoadedError(WzAdParams p, int code, String msg, String id) { events.add("error " + code); }
        };
        // An empty site id makes both the interstitial load and the reward load fail with 600100;
        // a successful load echoes its site id back through getSiteId.
        WzAdParams empty = new WzAdParams("to_bid", "", "", "{}", 0, null);
        WzAdParams slot = new WzAdParams("to_bid", "tbi_1_80", "", "{}", 0, null);
        ToBidInterstitial interstitial = new ToBidInterstitial();
        interstitial.loadInterstitialVideo(activity, empty, "1", load);
        // The test waits for the first failure before the next load, which checks that the same
        // interstitial object can still load after failing.
        waitFor(() -> events.size() == 1);
        interstitial.loadInterstitialVideo(activity, slot, "2", load);
        new ToBidReward().loadRewardVideo(activity, empty, "3", load);
        // The last two loads run at the same time, and the expected order puts the interstitial
        // success before the reward failure.
        waitFor(() -> events.size() == 3);
        assertEquals(Arrays.asList("error 600100", "loaded tbi_1_80", "error 600100"), events);
    }

    @Test
    public void ownFloorAdReplacesACheaperPartnerAd() throws Exception {
        WzAdwords wz = init("floor");
        show(wz, "show", "reward true"); // the ToBid interstitial: no price known yet
        assertNull(ShadowDialog.getLatestDialog());

        // its next ad was preloaded through comparePrice at 80, under the floor of 120
        events.clear();
        // On the second show the partner price is under the floor, so an own-ad dialog opens
        // instead; a title ending in "_floor" shows it is the floor ad.
        wz.showAdwards(activity, game);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(activity.getResources().getIdentifier("fendatro_own_ad_title", "id", activity.getPackageName()));
        assertTrue(title.getText().toString().endsWith("_floor"));
        // Closing the own ad with its close button ends the show with a reward, unlike the back
        // press in the next test.
        dialog.findViewById(activity.getResources().getIdentifier("fendatro_own_ad_close", "id", activity.getPackageName())).performClick();
        waitFor(() -> events.size() >= 2 && !wz.isLoading());
        assertEquals(Arrays.asList("show", "reward true"), events);
    }

    @Test
    public void skippedOwnAdGivesNoRewardAndABusyShowIsRefused() throws Exception {
        WzAdwords wz = init("own");
        // On the own path the preloaded ad opens as a dialog before showAdwards returns, so
        // getLatestDialog is set without waiting.
        wz.showAdwards(activity, game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the preloaded own ad shows at once", dialog);
        // A second show while the first is still on screen is refused with a toast and adds no
        // event.
        wz.showAdwards(activity, game);
        assertEquals("广告正在拉取中,请稍后重试", ShadowToast.getTextOfLatestToast());
        // Leaving by a back press still reports the show, but the reward is false.
        dialog.onBackPressed();
        waitFor(() -> events.size() >= 2 && !wz.isLoading());
        assertEquals(Arrays.asList("show", "reward false"), events);
    }

    @Test
    public void checkVersionReadsTheHostSdkVersion() {
        // ContextHolder is set first because check() takes no context argument.
        ContextHolder.init(activity.getApplication());
        assertTrue(CheckVersion.check()); // FENDATRO_SDK_VERSION_CODE 170 in the manifest
    }
}

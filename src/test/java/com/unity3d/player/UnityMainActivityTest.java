/*
 * Checks what the game's calls into UnityMainActivity do once the "mix.config" property selects
 * the MixTop properties and StandInServer runs for the whole class. Unity's side is seen by
 * capturing System.out and searching it for "UnitySendMessage SDKHelper " lines; the channel's
 * side is seen through the SDKCenter.calls list. Each test resets the SDK singletons, builds a
 * fresh activity and waits for init's success message. await() pumps the main looper with short
 * sleeps, so replies from background work can land before a test checks them.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.aggregation.embedded.pa.business.SDKCenter;
import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.MixTopSDK;
import com.renlalix.mixsdk.PayParams;
import com.renlalix.mixsdk.ProductQueryResult;
import com.renlalix.mixsdk.UserExtraData;
import com.renlalix.mixsdk.platform.MixPlatform;
import com.renlalix.mixsdk.plugin.MixPay;
import com.renlalix.mixsdk.verify.MixProxy;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The game's calls into UnityMainActivity on the MixTop channel, against SDKCenter and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {
    /**
     * await(String) appends the message name and its leading arguments to this prefix.
     */
    private static final String TO_UNITY = "UnitySendMessage SDKHelper ";
    /**
     * Everything printed during a test, searched as a whole. out.reset() is used where an earlier
     * copy of a message must not satisfy a later await.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so restore() can put the real standard output back after each test.
     */
    private final PrintStream stdout = System.out;
    private ActivityController<UnityMainActivity> controller;
    private UnityMainActivity game;

    @BeforeClass
    public static void selectMixTop() throws Exception {
        // Set before any activity is built, because the application reads it when it loads the
        // config.
        System.setProperty("mix.config", "mix_config_mixtop.properties");
        StandInServer.start();
    }

    @AfterClass
    public static void unselect() {
        System.clearProperty("mix.config");
        StandInServer.stop();
    }

    /** Fresh SDK singletons for each test; this test's application has loaded the config. */
    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{MixSDK.class, MixPlatform.class, MixTopSDK.class}) {
            // The private static "instance" fields are nulled so the next getInstance() builds a
            // new object. Params such as a wrong WF_APPKEY then do not carry into the next test.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // SDKCenter.calls is static, so it is cleared for each test to hold only that test's
        // calls.
        SDKCenter.calls.clear();
        // Autoflush makes each println land in out at once, where reached() can see it.
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        game = controller.get();
        // Every test therefore begins after init has reported success to Unity.
        await("SDKCallUnityOnInitResult true");
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private boolean reached(String s) {
        return out.toString().contains(s);
    }

    private void await(String unityMessage) throws InterruptedException {
        await(() -> reached(TO_UNITY + unityMessage));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, each running all due main-looper tasks. The
        // failure message includes the whole captured output.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited; got " + out, done.getAsBoolean());
    }

    private boolean called(String prefix) {
        synchronized (SDKCenter.calls) {
            // Matches on prefixes, since entries carry arguments after the call name, e.g. "pay
            // ORDER ...".
            return SDKCenter.calls.stream().anyMatch(s -> s.startsWith(prefix));
        }
    }

    private void pay(String roleId) {
        // Only the role id varies between tests. Price 6, product "gem6", server "3" and name "S3"
        // are what the tests look for in the channel's pay entry.
        game.doPay("cp-1", 6, "gem6", "6 gems", "a pack", roleId, 7, "hero", "0", 60, "3", "S3", "", "x");
    }

    @Test
    public void initReachesUnityAndSDKCenter() {
        // No waiting is needed here, because setUp already awaited init.
        assertTrue(SDKCenter.calls.contains("init"));
    }

    @Test
    public void loginIsAuthorisedByServer() throws Exception {
        game.doLogin();
        await("SDKCallUnityOnLoginResult true,");
        String token = MixSDK.getInstance().getWFToken().getToken();
        // The full message carries the SDK's uid and token separated by commas, so both are read
        // back from MixSDK and compared.
        assertTrue(reached("SDKCallUnityOnLoginResult true," + MixSDK.getInstance().getMixUid() + "," + token));
    }

    @Test
    public void loginRefusedByServerReachesUnityAsFalse() throws Exception {
        // With the wrong key the server refuses the login. called("login") shows the channel's
        // login still ran before the refusal reached Unity.
        MixSDK.getInstance().getSDKParams().put("WF_APPKEY", "not-the-key");
        game.doLogin();
        await("SDKCallUnityOnLoginResult false");
        assertTrue(called("login"));
    }

    @Test
    public void payTakesServerOrderAndIsUnpaid() throws Exception {
        game.doLogin();
        await("SDKCallUnityOnLoginResult true");
        pay("r1");
        await("SDKCallUnityOnPayCallback 11");
        // The channel's pay entry has the order id as its second space-separated token, which
        // split(" ")[1] takes.
        String charge = SDKCenter.calls.stream().filter(s -> s.startsWith("pay ")).findFirst().get();
        // The game's own "cp-1" does not appear in it, so the order id came from elsewhere than
        // the game.
        assertFalse(charge.contains("cp-1"));
        assertTrue(charge, charge.contains(" gem6 6.0 ") && charge.contains("role=r1 server=3"));
        PayParams issued = new PayParams();
        issued.setOrderID(charge.split(" ")[1]);
        // completePay accepts the order id the channel was given.
        assertTrue(MixProxy.completePay(issued));
    }

    @Test
    public void singleGameResultForTheOrderBeingPaidCompletesItOnce() throws Exception {
        MixSDK.getInstance().getSDKParams().put("WF_SINGLE_GAME", "true");
        pay("r1");
        // up to the channel's pay call, its own answer still queued
        for (int i = 0; i < 250 && !called("pay "); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        MixSDK.getInstance().onResult(50, MixPay.getInstance().getCurrPayParams().getOrderID());
        // Counting log lines catches a second completion of the same order.
        assertEquals(1, ShadowLog.getLogsForTag("MixSDK").stream()
                .filter(l -> l.msg.equals("single pay callback. code:10")).count());
    }

    @Test
    public void payWithEmptyRoleIdShowsToastAndDoesNotPay() throws Exception {
        game.doLogin();
        await("SDKCallUnityOnLoginResult true");
        pay("");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The exact toast the game shows for an empty role id; the following assertion checks that
        // no channel pay entry was made.
        assertEquals("支付参数有误，roleId为空", ShadowToast.getTextOfLatestToast());
        assertFalse(called("pay"));
    }

    @Test
    public void payBeforeLoginOrWithWrongSignFailsWithoutCharge() throws Exception {
        pay("r1");
        await("SDKCallUnityOnPayCallback 11");
        // Clears the first pay's callback so the next await only matches the second pay.
        out.reset();
        game.doLogin();
        await("SDKCallUnityOnLoginResult true");
        MixSDK.getInstance().getSDKParams().put("WF_APPKEY", "not-the-key");
        pay("r1");
        await("SDKCallUnityOnPayCallback 11");
        // Neither pay, the one before login nor the one with the wrong key, reached the channel.
        assertFalse(called("pay"));
    }

    @Test
    public void submitDataReachesSDKCenterForCreateAndEnter() throws Exception {
        game.SubmitDataSelectServer(3, "S3");
        game.SubmitDataCreateRole(3, "S3", "r1", "hero");
        game.SubmitDataRoleLevelUp(9, 3, "S3", "r1", "hero");
        game.SubmitDataEnterGame(3, "S3", "r1", "hero");
        await(() -> called("enterGame"));
        // The whole list is compared in order. It starts with the calls setUp caused, and the
        // select-server and level-up calls add no entry of their own.
        assertEquals(List.of("init", "initChangAccountCallback", "onResume", "createRole r1 hero 3 1", "enterGame r1 hero 3 0"),
                List.copyOf(SDKCenter.calls));
    }

    @Test
    public void certificationStateReachesUnity() throws Exception {
        game.onQueryCertificationState();
        await("SDKCallUnityOnQueryCertificationState 27");
    }

    @Test
    public void switchAccountLogsOutThenLoginChangesAccount() throws Exception {
        game.doLogin();
        await("SDKCallUnityOnLoginResult true");
        out.reset();
        // Switched from the platform side rather than through the activity. Unity must see a
        // logout, and the next login must go through the channel's changeAccount.
        MixPlatform.getInstance().switchAccount();
        await("SDKCallUnityOnLoginOutResult ");
        game.doLogin();
        await("SDKCallUnityOnLoginResult true");
        assertTrue(called("changeAccount"));
    }

    @Test
    public void accountCenterSwitchLogsOutThenLoginChangesAccount() throws Exception {
        MixPlatform.getInstance().showAccountCenter();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirms the account center's dialog with its positive button, which starts the same
        // logout path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("SDKCallUnityOnLoginOutResult ");
        game.doLogin();
        await("SDKCallUnityOnLoginResult true");
        assertTrue(called("changeAccount"));
    }

    @Test
    public void pagesAreStandInServerPages() throws Exception {
        String page = "http://127.0.0.1:" + StandInServer.PORT + "/wz/page?title=";
        assertTrue(MixPlatform.getInstance().getPrivacyUrl().startsWith(page));
        assertTrue(MixPlatform.getInstance().getUserAgreementUrl().startsWith(page));
        MixPlatform.getInstance().getCustomerServiceUrl();
        // Calling getCustomerServiceUrl is checked through the certification-state message it
        // leads to.
        await("SDKCallUnityOnQueryCertificationState 54");
    }

    @Test
    public void lifecycleReachesSDKCenter() {
        SDKCenter.calls.clear();
        // The expected list shows that stop records nothing on the channel.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("onPause", "onResume", "onPause", "destroy"), List.copyOf(SDKCenter.calls));
    }

    @Test
    public void callerOnlyCallsWorkAgainstServer() throws Exception {
        out.reset();
        // A second config load after the one made in setUp.
        MixSDK.getInstance().initConfig(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the config's timeout passes first
        await(() -> MixSDK.getInstance().getSDKParams().getString("MIX_CHANNEL_CONFIG") != null);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle(); // then the config's own reply: init is done once
        // split with limit -1 keeps trailing empty parts, so parts minus one is the number of
        // occurrences; exactly one is expected after the reset above.
        assertEquals(1, out.toString().split("SDKCallUnityOnInitResult true", -1).length - 1);
        assertTrue(MixSDK.getInstance().getSDKParams().getString("MIX_CHANNEL_CONFIG").contains("\"channelId\":\"7\""));
        game.doLogin();
        await("SDKCallUnityOnLoginResult true");
        UserExtraData role = new UserExtraData();
        role.setRoleID("r1");
        role.setRoleLevel("7");
        MixProxy.reportRoleLogin(role);
        MixProxy.reportAdvert("2001", "startApp");
        String logs = ShadowLog.getLogsForTag("MixSDK").toString();
        assertTrue(logs, logs.contains("role result:{\"code\":0") && logs.contains("advert result:{\"code\":0"));
        MixSDK.getInstance().onProductQueryResult(List.of(new ProductQueryResult()));
        // The single query result is expected to produce the same log line twice.
        assertEquals(2, ShadowLog.getLogsForTag("MixSDK").stream().filter(l -> l.msg.equals("product query result:1")).count());
        PayParams unknown = new PayParams();
        unknown.setOrderID("not-issued");
        // An order id that was never issued is refused.
        assertFalse(MixProxy.completePay(unknown));
    }
}

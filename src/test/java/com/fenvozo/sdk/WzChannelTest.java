/*
 * Drives the WZ channel the way a game does, through MixPlatform under Robolectric, against
 * StandInServer, which starts once for the whole class. Every test begins with a new Activity and
 * a fresh init. The init listener records each callback as a short string in got, such as "init 1"
 * or "login 4 <uid>". Tests act on the SDK's dialogs by fragment tag and view id, then poll got or
 * the latest toast with await, which keeps idling the main looper so posted UI work and callbacks
 * run. Static state in the SDK singletons and WzRoutes is reset in init, so the tests don't depend
 * on the order they run in.
 */
package com.fenvozo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fendatro.SDK;
import com.fendatro.media.BaseMediaReport;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;
import com.mivenia.ot47qa.wxapi.WXEntryActivity;
import com.renlalix.mixsdk.MixOrder;
import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.PayParams;
import com.renlalix.mixsdk.ProductQueryResult;
import com.renlalix.mixsdk.UserExtraData;
import com.renlalix.mixsdk.platform.MixInitListener;
import com.renlalix.mixsdk.platform.MixPlatform;
import com.renlalix.mixsdk.verify.MixToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.WzRoutes;

/** The WZ channel as the game calls it through MixPlatform: its sign-in screens, pay, roles and exit. */
@RunWith(RobolectricTestRunner.class)
public class WzChannelTest {
    private Activity activity;
    /**
     * Callbacks may be added from threads other than the one that polls the list, so the list is
     * synchronized. has() locks it while iterating, because the wrapper does not lock iteration by
     * itself.
     */
    private final List<String> got = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startServer() throws Exception {
        // The method is static because JUnit runs @BeforeClass methods without an instance, and
        // the same server answers every test in the class.
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // setup() takes the Activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init();
        // Code 1 is the successful init, and tests start only after the channel has answered with
        // it.
        await(() -> got.contains("init 1"));
    }

    /** The game's init through MixPlatform, on fresh SDK singletons. */
    private void init() throws Exception {
        // Each singleton keeps its state in a static field named instance. Nulling that field by
        // reflection makes the next getInstance build a new object, so a sign-in or listener from
        // an earlier test cannot leak into this one.
        for (Class<?> c : new Class<?>[]{MixSDK.class, MixPlatform.class, WZSDK.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The signed-in user and the pay switch are static too, so they would otherwise survive
        // from the previous test.
        SDK.getInstance().setUser(null);
        WzRoutes.payAnswersPaid = false;
        // Only the callbacks the tests check write to got. The login entry adds the uid after a
        // space only when a token came back, so "login 4 " with its trailing space matches only a
        // sign-in that returned one.
        MixPlatform.getInstance().init(activity, new MixInitListener() {
            public void onResult(int r, String m) { got.add("result " + r + " " + m); }
            public void onPayResult(int r, String m) { got.add("pay " + r); }
            public void onInitResult(int r, String m) { got.add("init " + r); }
            public void onLoginResult(int r, MixToken t) { got.add("login " + r + (t == null ? "" : " " + t.getUid())); }
            public void onDestroy() { }
            public void onSinglePayResult(int r, MixOrder o) { }
            public void onLogout() { got.add("logout"); }
            public void onSwitchAccount(MixToken t) { }
            public void onProductQueryResult(List<ProductQueryResult> r) { }
        });
    }

    @Test
    public void channelInitRefusedByServerIsAnInitFailure() throws Exception {
        // The metadata comes from Robolectric's mutable package info, so the next init reads this
        // change. With an empty FENDATRO_APPID the channel answers init with 2.
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("FENDATRO_APPID", "");
        // Clearing drops the "init 1" left by setUp, so the list must then hold exactly the one
        // failed init.
        got.clear();
        init();
        await(() -> has("init "));
        assertEquals("[init 2]", got.toString());
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 250 rounds of 20 ms, about five seconds, and runs the main
        // looper's pending work in each round before checking again. The failure message shows got
        // and the last toast, which tells a slow answer apart from a wrong one.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited for " + got + " / " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /**
     * It matches by prefix because the tail of an entry varies, such as the uid after "login 4 ".
     */
    private boolean has(String prefix) {
        synchronized (got) {
            for (String s : got) if (s.startsWith(prefix)) return true;
        }
        return false;
    }

    /** The view named id in the dialog shown under tag. */
    private View view(String tag, String id) {
        // It idles first so that a dialog fragment just committed is in the manager before the
        // lookup. The view id comes from RUtils.addRInfo with the resource type and name.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return f.getView().findViewById(RUtils.addRInfo("id", id));
    }

    private void type(String tag, String id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    /** Opens the sign-in screen and goes to the given page of the login dialog, the agreement ticked or not. */
    private void openPage(String entry, boolean tick) {
        // login shows the select dialog, and the entry clicked there opens the login dialog on its
        // page. The agreement box can only be set after that dialog exists.
        MixPlatform.getInstance().login(activity);
        view("loginselectdialog", entry).performClick();
        ((CheckBox) view("logindialog", "fendatro_cb_accept_agreement")).setChecked(tick);
    }

    private void register(String name, String pwd) throws Exception {
        // Registration signs the new account in, so this waits for a login with a uid before
        // returning. Later steps can count on a signed-in user.
        openPage("fendatro_tv_login_select_register", true);
        type("logindialog", "fendatro_et_reg_account", name);
        type("logindialog", "fendatro_et_reg_password", pwd);
        view("logindialog", "fendatro_btn_register").performClick();
        await(() -> has("login 4 "));
    }

    /**
     * It does not wait, because callers expect either a sign-in or only a toast.
     */
    private void accountLogin(String name, String pwd, boolean tick) {
        openPage("fendatro_iv_login_select_other_account", tick);
        type("logindialog", "fendatro_et_account", name);
        type("logindialog", "fendatro_et_password", pwd);
        view("logindialog", "fendatro_btn_account_login").performClick();
    }

    @Test
    public void registeredAccountLogsInThroughAggregationServer() throws Exception {
        register("player01", "secret1");
        // Logging out and clearing got means the later "login 4 " can only come from the account
        // login.
        MixPlatform.getInstance().logout();
        await(() -> got.contains("logout"));
        got.clear();
        accountLogin("player01", "secret1", true);
        await(() -> has("login 4 "));
        assertEquals("player01", SDK.getInstance().getUser().getUsername());
    }

    @Test
    public void wrongPasswordIsShownAndDoesNotLogIn() throws Exception {
        // Clearing after registration removes its "login 4" entry, so any login entry after this
        // would come from the wrong-password attempt.
        register("player02", "secret2");
        got.clear();
        accountLogin("player02", "nope", true);
        // The toast carries the server's refusal, and the wait ends on that text ("wrong
        // password").
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(has("login"));
    }

    @Test
    public void untickedAgreementIsShownAndSendsNothing() throws Exception {
        // With the box unticked, the dialog refuses with a toast before any request goes out, so
        // no login entry appears.
        accountLogin("player03", "secret3", false);
        await(() -> "请先勾选同意用户协议及隐私协议".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(has("login"));
    }

    @Test
    public void phoneCodeLogsIn() throws Exception {
        // Get code asks the server to send a code, which WzRoutes records per phone. The wait ends
        // once the code exists, and the recorded code is typed back in. The resulting account is
        // named after the phone with a leading m.
        openPage("fendatro_iv_login_select_other_phone_code", true);
        type("logindialog", "fendatro_et_phone", "13800138000");
        view("logindialog", "fendatro_btn_get_code").performClick();
        await(() -> WzRoutes.sentCode("13800138000") != null);
        type("logindialog", "fendatro_et_phone_code", WzRoutes.sentCode("13800138000"));
        view("logindialog", "fendatro_btn_phone_login").performClick();
        await(() -> has("login 4 "));
        assertEquals("m13800138000", SDK.getInstance().getUser().getUsername());
    }

    @Test
    public void douyinAndOneKeyLogIn() throws Exception {
        // The select dialog has its own agreement box. It is ticked before the Douyin button,
        // which signs in straight from that dialog.
        MixPlatform.getInstance().login(activity);
        ((CheckBox) view("loginselectdialog", "fendatro_cb_accept_agreement")).setChecked(true);
        view("loginselectdialog", "fendatro_iv_login_select_douyin").performClick();
        await(() -> has("login 4 "));
        assertTrue(SDK.getInstance().getUser().getUsername().startsWith("dy"));
        // Clearing drops the Douyin sign-in, so only the one-key login from the phone-code page
        // can meet the second wait.
        got.clear();
        openPage("fendatro_iv_login_select_other_phone_code", true);
        view("logindialog", "fendatro_btn_onekey_login").performClick();
        await(() -> has("login 4 "));
        assertTrue(SDK.getInstance().getUser().getUsername().startsWith("on"));
    }

    @Test
    public void weChatAnswerComesBackThroughWXEntryActivityToTheSameAccount() throws Exception {
        // The WeChat button starts WXEntryActivity with an intent, and building that activity from
        // the intent plays the part of the WeChat app's answer. Two rounds must yield a single
        // uid, because the same WeChat answer signs in to the same account.
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            got.clear();
            MixPlatform.getInstance().login(activity);
            ((CheckBox) view("loginselectdialog", "fendatro_cb_accept_agreement")).setChecked(true);
            view("loginselectdialog", "fendatro_ll_login_select_button").performClick();
            Intent answer = shadowOf(activity).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            await(() -> has("login 4 "));
            uids.add(SDK.getInstance().getUser().getUid());
        }
        assertTrue(SDK.getInstance().getUser().getUsername().startsWith("wx"));
        assertEquals(uids.get(0), uids.get(1));
        assertEquals(0, BaseInfo.loginReturn.getInfo().getIs_reg());
    }

    @Test
    public void metaDataPicksTheSignInScreen() throws Exception {
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // With FENDATRO_USE_FAST_LOGIN on, login opens onekeylogindialog instead of the select
        // dialog.
        meta.putBoolean("FENDATRO_USE_FAST_LOGIN", true);
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < 2; i++) { // the second while signed in: the same phone, the same account
            got.clear();
            MixPlatform.getInstance().login(activity);
            view("onekeylogindialog", "fendatro_btn_onekey_login").performClick();
            await(() -> has("login 4 "));
            uids.add(SDK.getInstance().getUser().getUid());
        }
        assertEquals(uids.get(0), uids.get(1));
        assertTrue(SDK.getInstance().getUser().getUsername().startsWith("on"));
        got.clear();
        // With fast login off and an empty FENDATRO_WXAPPID, the WeChat button signs in without
        // any WXEntryActivity round. The account it signs in to has a name starting with ta.
        meta.putBoolean("FENDATRO_USE_FAST_LOGIN", false);
        meta.putString("FENDATRO_WXAPPID", "");
        MixPlatform.getInstance().login(activity);
        ((CheckBox) view("loginselectdialog", "fendatro_cb_accept_agreement")).setChecked(true);
        view("loginselectdialog", "fendatro_ll_login_select_button").performClick();
        await(() -> has("login 4 "));
        assertTrue(SDK.getInstance().getUser().getUsername().startsWith("ta"));
    }

    /**
     * This is a fixed order, and the server records its price of 600 as money 6, which the pay
     * test checks.
     */
    private PayParams order() {
        PayParams p = new PayParams();
        p.setOrderID("cp-1");
        p.setPrice(600);
        p.setProductId("gem6");
        p.setProductName("6 gems");
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("3");
        return p;
    }

    @Test
    public void payMakesServerOrderAndAnswersUnpaid() throws Exception {
        // Pay needs a signed-in user, so an account is registered first.
        register("player04", "secret4");
        MixPlatform.getInstance().pay(activity, order());
        await(() -> has("pay "));
        // With WzRoutes.payAnswersPaid false, the server keeps the order unpaid and the game hears
        // 11. The newest entry in WzRoutes.orders is the order just made.
        assertTrue(got.toString(), got.contains("pay 11"));
        assertEquals("unpaid", WzRoutes.orders.get(WzRoutes.orders.size() - 1).getString("status"));
        assertEquals(6, WzRoutes.orders.get(WzRoutes.orders.size() - 1).getInt("money"));
        got.clear();
        // With the switch on, the same order reports 10, the paid answer.
        WzRoutes.payAnswersPaid = true;
        MixPlatform.getInstance().pay(activity, order());
        await(() -> has("pay "));
        assertTrue(got.toString(), got.contains("pay 10"));
    }

    @Test
    public void mediaRulesComeFromServer() throws Exception {
        // A local callback records each rule request's outcome as "rule ok" or as "rule " followed
        // by the server's message.
        class Rule extends CallBackAdapter<BaseData> {
            Rule() { super(BaseData.class); }
            protected void onNext(BaseData d) { got.add("rule ok"); }
            protected void onFail(int ret, String msg) { got.add("rule " + msg); }
        }
        new BaseMediaReport().getMediaLoginRule("2001", "m1", "media", new Rule());
        // An empty first argument makes the server refuse with the missing channel id message,
        // while the request with "2001" succeeds. The wait counts both answers, so it does not
        // depend on which comes first.
        new BaseMediaReport().getMediaUpdateLevelRule("", "m1", "media", new Rule());
        await(() -> got.stream().filter(g -> g.startsWith("rule")).count() == 2);
        assertTrue(got.toString(), got.contains("rule ok") && got.contains("rule 缺少渠道ID"));
    }

    @Test
    public void roleReportReachesServerAndIsKept() throws Exception {
        register("player05", "secret5");
        // Each report is followed by a wait on the SDK's kept role data rather than a plain
        // assert, since the data is only set once the report is handled.
        UserExtraData select = new UserExtraData(); // server select: no role yet
        select.setDataType(1);
        select.setServerID(5);
        MixPlatform.getInstance().submitExtraData(select);
        await(() -> SDK.getInstance().getActivityRoleData() != null
                && "5".equals(SDK.getInstance().getActivityRoleData().getServerId()));
        // Type 3 carries a full role. Once kept, it replaces the server-only data, and its server
        // id 3 overwrites the earlier 5.
        UserExtraData d = new UserExtraData();
        d.setDataType(3);
        d.setRoleID("r9");
        d.setRoleName("hero");
        d.setServerID(3);
        d.setRoleLevel("7");
        MixPlatform.getInstance().submitExtraData(d);
        await(() -> SDK.getInstance().getActivityRoleData() != null
                && "r9".equals(SDK.getInstance().getActivityRoleData().getRoleId()));
        assertEquals("3", SDK.getInstance().getActivityRoleData().getServerId());
    }

    @Test
    public void exitShowsDialogWhoseLeftButtonClosesIt() throws Exception {
        // exitSDK shows a MixExit dialog, which is waited for by polling the latest dialog. Its
        // left button dismisses it.
        MixPlatform.getInstance().exitSDK();
        await(() -> ShadowDialog.getLatestDialog() instanceof com.fenvozo.sdk.util.MixExit);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(RUtils.addRInfo("id", "zz_tv_left")).performClick();
        assertFalse(exit.isShowing());
    }
}

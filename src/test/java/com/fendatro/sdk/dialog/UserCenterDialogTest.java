/*
 * Tests the WZ channel's in-game screens against StandInServer after a real sign-in. signIn()
 * initialises the SDK, registers a fresh account over HTTP and passes the answer to
 * onLoginSuccess, which leaves the float view on screen. The tests then reach each screen the way
 * a player does, by tapping the float view, grid entries and buttons, and find dialogs by their
 * fragment tags. Callbacks append to the synchronised got list, because they may arrive off the
 * main thread, and await() polls that list while idling the main looper.
 */
package com.fendatro.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.sdk.API;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.WzUiRoutes;

/** The WZ channel's in-game screens after a sign-in: float view, user center, account, upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterDialogTest {
    /**
     * Static, so each test registers a different name; the upgrade test also uses it to build a
     * distinct new name.
     */
    private static int accounts;
    private Activity activity;
    private final List<String> got = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void signIn() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        API.getInstance().initSDK(activity, null, new SDKCallBack() {
            public void onAuthentication(SDKUser u) { }
            public void onExitResult(boolean e) { }
            public void onExtension(ExtensionBean e) { }
            public void onInitResult(int r) { got.add("init " + r); }
            public void onLoginResult(SDKUser u) { got.add("login " + u.getUid()); }
            public void onLogoutResult(int r) { got.add("logout " + r); }
            public void onPayResult(int r) { }
        });
        // Login starts only after init has answered 1, the result the test waits for.
        await(() -> got.contains("init 1"));
        final String pwd = "secret1";
        // The username joins a counter with nanoTime modulo 100000, so each test registers a new
        // account.
        HttpUtils.getInstance().postBASE_URL().addDo("register").addParams("uname", "player" + (++accounts) + "_" + System.nanoTime() % 100000)
                .addParams("pwd", pwd).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn r) {
                        // The register answer is passed to onLoginSuccess, and that call is what
                        // reports onLoginResult and signs the SDK in.
                        API.getInstance().onLoginSuccess(activity, r, "account", pwd);
                    }
                });
        await(() -> has("login "));
    }

    @After
    public void tearDown() {
        // FloatView is a shared instance, so it is hidden after every test.
        FloatView.getInstance().hide();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // This loop idles before it sleeps, so a condition met by already-posted work passes in
        // the first round. 250 rounds cap the wait at about 5 s, and a failure message includes
        // everything got has collected.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited; got " + got, done.getAsBoolean());
    }

    private boolean has(String prefix) {
        synchronized (got) {
            for (String s : got) if (s.startsWith(prefix)) return true;
        }
        return false;
    }

    private View floatView() {
        // Resource ids are looked up by name through RUtils.addRInfo; findViewById returns null
        // once the float view has left the layout.
        return activity.findViewById(RUtils.addRInfo("id", "fendatro_float_view"));
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private boolean showing(String tag) {
        DialogFragment d = dialog(tag);
        // A fragment can outlive its dismissed dialog, so whether a screen is showing is judged
        // from the dialog itself.
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }

    private View view(String tag, String id) {
        return dialog(tag).getDialog().findViewById(RUtils.addRInfo("id", id));
    }

    private UserCenterDialog openUserCenter() throws InterruptedException {
        floatView().performClick();
        await(() -> showing("userCenterDialog"));
        return (UserCenterDialog) dialog("userCenterDialog");
    }

    private static String toast() {
        // Idles first so that a toast posted to the main looper is made before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(String tag, String id, String text) {
        ((TextView) view(tag, id)).setText(text);
    }

    @Test
    public void floatViewOpensUserCenterWithServerEntries() throws Exception {
        assertEquals(View.VISIBLE, floatView().getVisibility());
        openUserCenter();
        // Opening the user center hides the float view, and the back button shows it again.
        assertEquals(View.GONE, floatView().getVisibility());
        // the init config enables messages, gift bags and customer service and gives a button-map entry; the
        // login config's red-envelope activity goes two before the end, then come its menu entries
        assertEquals("[账号, 消息, 礼包, 客服, 红包, 切换, 社区, 论坛, 红包]", entryNames());

        view("userCenterDialog", "fendatro_btn_login_back").performClick();
        await(() -> floatView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void userCenterOpensWithoutInitDataUnderFastLogin() throws Exception {
        // Writing FENDATRO_USE_FAST_LOGIN into the package metadata and clearing
        // BaseInfo.initialation leaves only the entries added by the login config.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("FENDATRO_USE_FAST_LOGIN", true);
        BaseInfo.initialation = null;
        openUserCenter();
        assertEquals("[红包, 账号, 论坛, 红包]", entryNames()); // no switch entry: only the account one to go before
    }

    private String entryNames() {
        GridView grid = (GridView) view("userCenterDialog", "fendatro_user_center_gv");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((UserCenterDialog.ItemUserCenter) grid.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    private void tapEntry(int position) {
        GridView grid = (GridView) view("userCenterDialog", "fendatro_user_center_gv");
        // Clicks by position with a null view, so only the grid's item click listener runs; idling
        // lets the screen it opens come up.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entriesOpenTheirScreensAndRedEnvelopeWaitsForRole() throws Exception {
        openUserCenter();
        // Positions follow the entry order checked in the first test; index 4, the red envelope,
        // is skipped here because it needs a role and is tested below.
        String[] tags = {"accountDialog", "msgDialog", "giftBagDialog", "contactCustomerServicesDialog", null,
                "switchAccountDialog", "communityDialog"};
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] == null) continue;
            tapEntry(i);
            assertTrue(tags[i], showing(tags[i]));
        }
        tapEntry(7); // the menu link, its __USER_ID__ filled in
        String uid = SDK.getInstance().getUser().getUserID();
        // The fragment tag is the page URL itself, so a lookup by the expected URL checks the uid
        // substitution.
        assertTrue(activity.getFragmentManager().findFragmentByTag(
                "http://127.0.0.1:18765/wz/page?title=论坛&uid=" + uid) instanceof WebViewDialog);

        // Before any role is reported, both the grid entry and the hongbao row only show a toast
        // and start no activity.
        tapEntry(8);
        assertEquals("需要创角或选择角色进入游戏后才开启红包活动", toast());
        view("userCenterDialog", "fendatro_ll_hongbao").performClick();
        assertEquals("需要创角或选择角色进入游戏后才开启红包活动", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Data type 2 with a role and a server id; once reportUserInfo sends it, the SDK holds it
        // as activity role data, which the wait below checks.
        com.fendatro.UserExtraData role = new com.fendatro.UserExtraData();
        role.setDataType(2);
        role.setRoleID("r7");
        role.setRoleName("hero");
        role.setServerID("s3");
        API.getInstance().reportUserInfo(activity, role);
        await(() -> SDK.getInstance().getActivityRoleData() != null);
        // With a role set, the grid entry opens an AniWebViewDialog on a URL carrying the role and
        // server. The row and tile 4 instead start an activity whose url adds is_close=1.
        tapEntry(8);
        assertTrue(activity.getFragmentManager().findFragmentByTag(
                "http://127.0.0.1:18765/wz/page?title=红包&role=r7&server=s3") instanceof AniWebViewDialog);
        view("userCenterDialog", "fendatro_ll_hongbao").performClick();
        assertEquals("http://127.0.0.1:18765/wz/page?title=红包&role=r7&server=s3&is_close=1",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tapEntry(4); // the activity's own tile opens the same page
        assertEquals("http://127.0.0.1:18765/wz/page?title=红包&role=r7&server=s3&is_close=1",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void newMessageLightsRedDotUntilRead() throws Exception {
        String uid = SDK.getInstance().getUser().getUserID();
        View dot = floatView().findViewById(RUtils.addRInfo("id", "fendatro_iv_float_reddot"));
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // binding a phone leaves a message on the server; the next poll lights the dot
        bindPhone(uid);
        // 61 s of looper time fires the next poll without waiting in real time, and await then
        // lets its answer arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> dot.getVisibility() == View.VISIBLE);

        openUserCenter();
        assertEquals(View.VISIBLE, view("userCenterDialog", "fendatro_msg_reddot_iv").getVisibility());
        // Tapping the message row clears its dot at once, before the message list has loaded.
        view("userCenterDialog", "fendatro_ll_msg").performClick();
        assertEquals(View.INVISIBLE, view("userCenterDialog", "fendatro_msg_reddot_iv").getVisibility());
        await(() -> showing("msgDialog") && ((android.widget.ListView) view("msgDialog", "fendatro_lv")).getCount() == 1);
        view("userCenterDialog", "fendatro_btn_login_back").performClick();
        await(() -> floatView().getVisibility() == View.VISIBLE);
        // Once the message has been read, the float view's dot is cleared too.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // read stays read on the next poll
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A short real sleep and another idle give any poll answer time to relight the dot before
        // the check that it stayed off.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void giftBagGivesItsCode() throws Exception {
        openUserCenter();
        view("userCenterDialog", "fendatro_ll_giftbag").performClick();
        await(() -> showing("giftBagDialog"));
        android.widget.ListView list = (android.widget.ListView) view("giftBagDialog", "fendatro_lv");
        // The list holds two gift bags. The first tap on an item's button claims a code and the
        // button's text changes; the second tap copies the code.
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(RUtils.addRInfo("id", "fendatro_btn_item")).performClick();
        await(() -> ((TextView) list.getChildAt(0).findViewById(RUtils.addRInfo("id", "fendatro_btn_item"))).getText().equals("复制"));
        list.getChildAt(0).findViewById(RUtils.addRInfo("id", "fendatro_btn_item")).performClick();
        android.content.ClipboardManager cm = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String code = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied code is made of upper-case letters and digits, and the toast quotes it.
        assertTrue(code, code.matches("[0-9A-Z]+"));
        assertEquals("礼包码已复制: " + code, toast());
    }

    /**
     * Binds the test number: it requests a code, reads the code the server recorded through
     * WzUiRoutes.lastCode, enters it and waits for the dialog to close.
     */
    private void bindPhone(String uid) throws InterruptedException {
        new BindingPhoneDialog().show(activity.getFragmentManager(), "bind");
        await(() -> showing("bind"));
        type("bind", "fendatro_et_phone", "13800138000");
        view("bind", "fendatro_btn_getverificationcode").performClick();
        await(() -> WzUiRoutes.lastCode(uid, "13800138000") != null);
        type("bind", "fendatro_verificationcode_input", WzUiRoutes.lastCode(uid, "13800138000"));
        view("bind", "fendatro_btn_bind_phone").performClick();
        await(() -> !showing("bind"));
    }

    @Test
    public void logoutFromAccountDialogEndsSessionWithoutFloatView() throws Exception {
        openUserCenter();
        view("userCenterDialog", "fendatro_ll_account").performClick();
        await(() -> showing("accountDialog"));
        view("accountDialog", "fendatro_btn_logout").performClick();
        // Logout reports 1 and closes the user center; after idling, the float view is gone from
        // the layout and the SDK user is cleared.
        await(() -> has("logout 1") && !showing("userCenterDialog"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatView());
        assertNull(SDK.getInstance().getUser());
    }

    @Test
    public void upgradeNeedsAllThreeFieldsThenRenamesAccountAndClosesUserCenter() throws Exception {
        String uid = SDK.getInstance().getUser().getUserID();
        openUserCenter();
        bindPhone(uid); // the upgrade code goes to the bound phone

        new AccountUpgradeDialog().show(activity.getFragmentManager(), "upgrade");
        await(() -> showing("upgrade"));
        View upgrade = view("upgrade", "fendatro_btn_upgrade_account");
        // Each empty field gives its own toast, checked in order: account, then password, then
        // phone code.
        upgrade.performClick();
        assertEquals("请输入账号", toast());
        type("upgrade", "fendatro_account_input_account", "hero_upgraded" + accounts);
        upgrade.performClick();
        assertEquals("请输入密码", toast());
        type("upgrade", "fendatro_et_ungraccount_password", "newpass1");
        upgrade.performClick();
        assertEquals("请输入手机验证码", toast());

        view("upgrade", "fendatro_btn_getverificationcode").performClick();
        // the code is on its way: the button counts down
        await(() -> !view("upgrade", "fendatro_btn_getverificationcode").isEnabled());
        type("upgrade", "fendatro_verificationcode_input", WzUiRoutes.lastCode(uid, "13800138000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past the double-click guard
        upgrade.performClick();
        await(() -> !showing("upgrade") && !showing("userCenterDialog"));
        // isHaveAccountUpgrade becomes 1 once the upgrade succeeds.
        assertEquals(1, BaseInfo.isHaveAccountUpgrade);

        // the server now signs the account in under its new name and password
        final List<String> login = new ArrayList<>();
        // Logging in with the new name and password returns the original uid, so the upgrade
        // renamed the account rather than creating a new one.
        HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "hero_upgraded" + accounts)
                .addParams("pwd", "newpass1").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn r) {
                        login.add(r.getInfo().getUid());
                    }
                });
        await(() -> !login.isEmpty());
        assertEquals(uid, login.get(0));
        // The session survives the upgrade: the float view is still in the layout.
        assertNotNull(floatView());
    }
}

/*
 * Runs DyPay's flow with no Douyin app present, against StandInServer. pay starts the entrance
 * activity, and the server's answer makes it open either the H5 cashier or the install guide for a
 * result. That page's result, passed back to the entrance, reaches the caller's callback as a map
 * of strings. The pay and backTo helpers play Android's part in starting pages and returning
 * results, and each test checks the page chosen and the map delivered. The tests also cover the
 * empty-order failure and reading the lite app's login status from its content provider.
 */
package com.ss.android.dypay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.dypay.R;
import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.activity.DyPayH5Activity;
import com.ss.android.dypay.activity.DyPayInstallGuideActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

// The caller's part with the Douyin apps absent: the order goes to the pay server, whose answer opens a page.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DyPayTest {
    /**
     * Each callback map is appended here. backTo checks that the list is still empty before the
     * entrance gets the page's result.
     */
    private final List<Map<String, String>> results = new ArrayList<>();
    private Activity host;
    /**
     * The controller is kept from pay so that backTo can deliver the result to the same entrance
     * and destroy it.
     */
    private ActivityController<DyPayEntranceActivity> entrance;

    @Before
    public void setUp() throws Exception {
        // start is called before every test, while stop runs only once, after the class.
        StandInServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void payOpensTheServersH5CashierAndHandsBackItsResult() throws Exception {
        IntentForResult page = pay(order("pp_1001"));
        assertEquals(DyPayH5Activity.class.getName(), page.intent.getComponent().getClassName());
        // The H5 cashier opens with request code 3000, and the install guide opens with 1000.
        assertEquals(3000, page.requestCode);
        DyPayH5Activity h5 = Robolectric.buildActivity(DyPayH5Activity.class, page.intent).setup().get();
        // The page loads the server's /dypay/h5 path with the order passed as JSON in payInfo, so
        // the prepayid can be read back from the URL.
        Uri loaded = Uri.parse(shadowOf(h5.getWebView()).getLastLoadedUrl());
        assertEquals("/dypay/h5", loaded.getPath());
        assertEquals("pp_1001", new JSONObject(loaded.getQueryParameter("payInfo")).getString("prepayid"));

        // the page's pay button
        ((DyPayH5Activity.Bridge) shadowOf(h5.getWebView()).getJavascriptInterface("dypay"))
                .onResult(0, "paid", "{\"prepay_id\":\"pp_1001\"}");
        // The bridge call finishes the page with its result. The callback map then carries the
        // code as "0", along with the message and the extra params string unchanged.
        backTo(page, h5);
        assertEquals(1, results.size());
        assertEquals("0", results.get(0).get("resultCode"));
        assertEquals("paid", results.get(0).get("errorMsg"));
        assertEquals("{\"prepay_id\":\"pp_1001\"}", results.get(0).get("extraParams"));
    }

    @Test
    public void backOnTheH5PageCancels() throws Exception {
        IntentForResult page = pay(order("pp_1002"));
        DyPayH5Activity h5 = Robolectric.buildActivity(DyPayH5Activity.class, page.intent).setup().get();
        // Pressing back on the cashier finishes it as a cancel. The caller receives code "1" with
        // the cancel string.
        h5.onBackPressed();
        backTo(page, h5);
        assertEquals("1", results.get(0).get("resultCode"));
        assertEquals(host.getString(R.string.dypay_cancel_pay), results.get(0).get("errorMsg"));
    }

    @Test
    public void withoutAPrepayIdTheServerLeadsToTheInstallGuide() throws Exception {
        // An empty prepayid makes the server's answer lead to the install guide instead of the
        // cashier. The guide's cancel button ends the flow with code "1" and the not-installed
        // message.
        IntentForResult page = pay(order(""));
        assertEquals(DyPayInstallGuideActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(1000, page.requestCode);
        DyPayInstallGuideActivity guide = Robolectric.buildActivity(DyPayInstallGuideActivity.class, page.intent).setup().get();
        guide.findViewById(R.id.dypay_install_guide_cancel).performClick();
        backTo(page, guide);
        assertEquals("1", results.get(0).get("resultCode"));
        assertEquals(host.getString(R.string.dypay_uninstall_douyin), results.get(0).get("errorMsg"));
    }

    @Test
    public void anEmptyOrderFailsAtOnceAndNoDouyinAppIsUsable() {
        // The empty map is refused before anything starts: the callback runs during pay with code
        // "2", and no activity is started. No Douyin package is installed under Robolectric, so
        // isDypayAppUsable is false.
        new DyPay(host).pay(new HashMap<String, String>(), results::add, true);
        assertEquals("2", results.get(0).get("resultCode"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertFalse(DyPay.isDypayAppUsable(host));
    }

    @Test
    public void douyinLoginStatusIsReadFromTheAppsProvider() {
        // The provider is registered under the lite app's login-status authority, so
        // queryLoginStatus finds it the way it would find the installed app's provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.ss.android.ugc.aweme.lite.cjpay.loginstatus.provider";
        Robolectric.buildContentProvider(LoginStatus.class).create(info);
        // The entrance is built without setup, so onCreate never runs and no pay starts; only its
        // query method is used.
        DyPayEntranceActivity entrance = Robolectric.buildActivity(DyPayEntranceActivity.class).get();
        assertEquals(Boolean.TRUE, entrance.queryLoginStatus(info.authority));
    }

    /** The lite app's login-status provider: one row, "1" for a signed-in user. */
    public static class LoginStatus extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * It ignores its arguments and always answers one row with status "1", which the entrance
         * reads as Boolean.TRUE.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"status"});
            c.addRow(new Object[]{"1"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Only prepayid varies between orders, and an empty one sends the server down the
     * install-guide path.
     */
    private static Map<String, String> order(String prepayId) {
        Map<String, String> m = new HashMap<>();
        m.put("appid", "800123");
        m.put("partnerid", "1900077");
        m.put("prepayid", prepayId);
        m.put("sign", "s1");
        return m;
    }

    /** Pays, runs the entrance page and waits for the page it opens after the pay server answers. */
    private IntentForResult pay(Map<String, String> order) throws InterruptedException {
        // The callback collects into results. pay must start the entrance first, and setup runs
        // the entrance's onCreate, which begins the exchange with the server.
        new DyPay(host).pay(order, results::add, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DyPayEntranceActivity.class.getName(), started.getComponent().getClassName());
        entrance = Robolectric.buildActivity(DyPayEntranceActivity.class, started).setup();
        // It polls for ten seconds in 20 ms steps, idling the main looper each time so the
        // server's answer can open the page.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult next = shadowOf(entrance.get()).getNextStartedActivityForResult();
            if (next != null && next.requestCode > 0) return next; // the entrance's own start has none
        }
        // If ten seconds pass without a page, the entrance never opened one after the server's
        // answer.
        throw new AssertionError("no page opened");
    }

    /** The page has finished: its result goes back to the entrance, which ends the flow. */
    private void backTo(IntentForResult page, Activity finished) {
        // A finished page alone must not report anything. Only after receiveResult passes the
        // page's code and intent to the entrance does the callback run and the entrance finish.
        // destroy then ends the entrance's lifecycle.
        assertTrue(finished.isFinishing());
        assertTrue(results.isEmpty());
        shadowOf(entrance.get()).receiveResult(page.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        assertTrue(entrance.get().isFinishing());
        entrance.destroy();
    }
}

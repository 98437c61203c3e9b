/*
 * Pays through DyPay as a game would, then plays by hand each step that Android and the H5 page
 * would take. It builds the entrance activity from the started intent and waits for the page that
 * opens after the server answers. It then triggers the page's result through the dypay bridge and
 * passes that result back to the entrance, whose callback prints it. A second pay with an empty
 * order shows the immediate failure.
 */
package com.ss.android.dypay.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.activity.DyPayH5Activity;
import com.unity3d.player.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * Example: a game pays through DyPay with the Douyin apps absent. The pay server's answer opens its H5
 * cashier page; the example plays the page's part through its dypay bridge and Android's part in starting
 * the pages (under Robolectric, with the stand-in server, as the start runs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DyPayExample {
    public static void main(String[] a) {
        Play.run(DyPayExample.class, "run");
    }

    @Test
    public void run() throws Exception {
        // The server runs only for this run and is stopped at its end.
        StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IDyPayResultCallback print = result -> System.out.println("pay result " + result);
        Map<String, String> order = new HashMap<>();
        order.put("appid", "800123");
        order.put("partnerid", "1900077");
        order.put("prepayid", "pp_1001");
        order.put("sign", "s1");
        new DyPay(game).pay(order, print, true);

        // pay starts DyPayEntranceActivity from the game activity. Robolectric doesn't launch it,
        // so it is built from the recorded intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        DyPayEntranceActivity entrance = Robolectric.buildActivity(DyPayEntranceActivity.class, started).setup().get();
        IntentForResult page = null;
        // The loop runs up to 500 rounds of 20 ms. The entrance's own start comes back without a
        // positive request code, so the loop waits for the page opened with one.
        for (int i = 0; i < 500 && (page == null || page.requestCode <= 0); i++) { // the server's answer
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(entrance).getNextStartedActivityForResult();
        }
        DyPayH5Activity h5 = Robolectric.buildActivity(DyPayH5Activity.class, page.intent).setup().get();
        System.out.println("H5 page " + shadowOf(h5.getWebView()).getLastLoadedUrl());
        // the page's pay button calls dypay.onResult (WebView runs no JavaScript here)
        ((DyPayH5Activity.Bridge) shadowOf(h5.getWebView()).getJavascriptInterface("dypay"))
                .onResult(0, "paid", "{\"prepay_id\":\"pp_1001\"}");
        // This hands the H5 page's result code and intent to the entrance, as its onActivityResult
        // would receive them. The callback then prints the pay result.
        shadowOf(entrance).receiveResult(page.intent, shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());

        // An empty order gets a result at once, without opening any page.
        new DyPay(game).pay(new HashMap<String, String>(), print, true); // an empty order
        StandInServer.stop();
    }
}

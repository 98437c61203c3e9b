/*
 * Calls BaseMediaReport.getMediaLoginRule against StandInServer after initSDK has run on a
 * Robolectric activity, and prints each answer instead of asserting on it. The answers counter is
 * shared by the init callback and the rule Callback. The loop waits for three answers: one init
 * result and one for each of the two rule requests. main hands the test to Play.run.
 */
package com.fendatro.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.fendatro.SDKCallBack;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.Callback;
import com.unity3d.player.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Example: a media report rule fetched from the channel server, after the channel SDK's init (under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseMediaReportExample {
    /**
     * Counts callbacks of any kind; a count of three ends the wait.
     */
    private int answers;

    public static void main(String[] a) {
        Play.run(BaseMediaReportExample.class, "run");
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the server url and the game's ids come from the manifest
        API.getInstance().initSDK(game, null, new SDKCallBack() {
            public void onAuthentication(SDKUser u) { }
            public void onExitResult(boolean exit) { }
            public void onExtension(ExtensionBean e) { }
            public void onInitResult(int ok) { answers++; System.out.println("initSDK " + ok); }
            public void onLoginResult(SDKUser u) { }
            public void onLogoutResult(int ok) { }
            public void onPayResult(int code) { }
        });
        Callback print = new Callback() {
            public void onSuccess(String body) { answers++; System.out.println("rule " + body); }
            public void onError(String msg) { answers++; System.out.println("rule error " + msg); }
        };
        new BaseMediaReport().getMediaLoginRule("2001", "m1", "media", print);
        // A request with an empty ad id still counts toward the three answers, whether it ends in
        // onSuccess or onError.
        new BaseMediaReport().getMediaLoginRule("", "m1", "media", print); // no ad id
        // At most 250 rounds of 20 ms, about 5 s. Each round also idles the main looper, so
        // callbacks posted to it get a chance to run.
        for (int i = 0; i < 250 && answers < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reached after three answers or when the rounds run out; nothing here asserts.
        StandInServer.stop();
    }
}

/*
 * Makes AppDownloadInstall by class name on a UnityPlayerActivity, as Unity does, and drives
 * StartDownloadApk against StandInServer's "/apk/" path, where a size query sets the length of the
 * served file. The plugin is observed through GetDownloadState, through notification 1001, through
 * the intents it starts and through files under "apk_updates" in the app's downloads dir.
 * waitForEnd() pumps the main looper until a final state is reached and records the distinct
 * progress values shown along the way.
 */
package com.valnotra.unitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

// Unity makes the plugin by class name and calls it, as the game's updater does.
@RunWith(RobolectricTestRunner.class)
public class AppDownloadInstallTest {
    /**
     * Loopback address and the server's fixed port; each test appends a file name and an optional
     * size.
     */
    private static final String APK_URL = "http://127.0.0.1:" + StandInServer.PORT + "/apk/";
    private Activity activity;
    private AppDownloadInstall plugin;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Mounted so that the app's external files directory is available, as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        plugin = (AppDownloadInstall) Class.forName("com.valnotra.unitylibrary.AppDownloadInstall").getDeclaredConstructor().newInstance();
        plugin.Initialize();
        // Drains the intents Initialize started, so each test's startedIntents() sees only its
        // own.
        startedIntents(); // Initialize asks for the install and notification settings; those are not tested here
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void downloadsWithProgressAndStartsTheInstaller() throws Exception {
        // With install permission granted, the download ends in INSTALLING and the installer
        // intent comes first.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        plugin.StartDownloadApk(APK_URL + "game.apk?size=100000", "game");
        List<Integer> shown = waitForEnd();

        assertEquals("INSTALLING", plugin.GetDownloadState());
        assertEquals(100, plugin.GetDownloadProgress());
        // A first shown value below 100 shows that progress was posted before the end, not just at
        // 100.
        assertTrue("progress below 100 was shown: " + shown, shown.get(0) < 100);
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk_updates/game.apk");
        assertEquals(100000, apk.length());
        Intent install = startedIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content://com.mivenia.ot47qa.fileprovider/apk_updates/game.apk", uri.toString());
        // The content URI is queried for its name and size, which must match the downloaded file.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("game.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(100000, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void withoutInstallPermissionAsksForIt() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // A null name makes the plugin choose one, checked below by its "app_update_" prefix.
        plugin.StartDownloadApk(APK_URL + "update.apk", null);
        waitForEnd();

        // Without the permission the state stays COMPLETED, and the settings screen for the app's
        // package is requested instead of the installer.
        assertEquals("COMPLETED", plugin.GetDownloadState());
        Intent asked = startedIntents().get(0);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.getAction());
        assertEquals("package:com.mivenia.ot47qa", asked.getDataString());
        plugin.Cleanup(); // while the player is on that screen: the finished file stays for the install
        String[] kept = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk_updates").list();
        assertTrue(kept.length == 1 && kept[0].startsWith("app_update_")); // the name made for a call without one
    }

    @Test
    public void refusesAnEmptyUrlAndFailsOnAMissingFile() throws Exception {
        plugin.StartDownloadApk(APK_URL + "gone", "gone");
        waitForEnd();
        assertEquals("FAILED", plugin.GetDownloadState());
        // The notification text the plugin shows for a 404; the partial file must be gone as well.
        assertEquals("下载失败: 文件不存在(404)", text(notification()));
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk_updates/gone.apk").exists());

        // A blank URL fails at once, so the state is checked without waiting.
        plugin.StartDownloadApk(" ", "game");
        assertEquals("FAILED", plugin.GetDownloadState());
        assertEquals("下载失败: 下载链接不能为空", text(notification()));
    }

    @Test
    public void cancelStopsTheDownloadAndDropsThePart() throws Exception {
        plugin.StartDownloadApk(APK_URL + "big.apk?size=2000000", "big");
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk_updates/big.apk");
        long deadline = System.currentTimeMillis() + 10000;
        // Waits until bytes have been written, so the cancel hits a partially downloaded file. One
        // 10 s deadline covers both loops.
        while (!(plugin.IsDownloading() && apk.length() > 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        plugin.CancelDownload();
        // The cleanup log line is written off the main thread, so this loop only sleeps and does
        // not pump the looper.
        while (!ShadowLog.getLogsForTag("Unity_APK_Downloader").toString().contains("下载任务资源清理完成")
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle(); // what the ended task posted
        assertEquals("CANCELLED", plugin.GetDownloadState());
        assertFalse(apk.exists());
        // After a cancel, no notification with id 1001 remains.
        assertEquals("no failure shown after a cancel", null, notification());
    }

    /** Runs the main looper until the download ends; returns the progress values its notification showed. */
    private List<Integer> waitForEnd() throws InterruptedException {
        List<Integer> shown = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = notification();
            // -1 stands for no notification or no progress extra, and it is never recorded.
            int p = n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS, -1);
            // Skips indeterminate progress and repeats of the last value; e.g. 0, 0, 35, 35, 100
            // is recorded as [0, 35, 100].
            if (n != null && !n.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE) && p >= 0
                    && (shown.isEmpty() || shown.get(shown.size() - 1) != p)) {
                shown.add(p);
            }
            String state = plugin.GetDownloadState();
            // CANCELLED is not a final state here, so a cancelled download runs until the 15 s
            // deadline and throws.
            if (state.equals("COMPLETED") || state.equals("INSTALLING") || state.equals("FAILED")) return shown;
            Thread.sleep(20);
        }
        throw new AssertionError("the download did not end, state " + plugin.GetDownloadState());
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by id 1001; null when there is none.
        return shadowOf(nm).getNotification(1001);
    }

    private static String text(Notification n) {
        // An absent notification reads as the empty string, so comparing the text fails cleanly.
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private List<Intent> startedIntents() {
        List<Intent> all = new ArrayList<>();
        // Drains the activity's queue, so each call returns only the intents started since the
        // previous call.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) all.add(i);
        return all;
    }
}

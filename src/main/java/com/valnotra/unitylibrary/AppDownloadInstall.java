/*
 * Downloads an APK over HTTP into the app's external files directory on one background thread,
 * shows its progress in a single notification, then starts the system package installer.
 * Initialize must run first: it sets the context, the notification manager, the shared
 * notification builder, the executor and the main-thread Handler that every other method relies
 * on. StartDownloadApk checks its arguments, picks a path and submits a DownloadRunnable. The
 * runnable posts ShowDownloadStart, UpdateProgress, and then ShowDownloadComplete plus InstallApk
 * (or ShowDownloadError) to the main thread. The volatile state and progress fields are written
 * from both threads and polled by Unity through the getters. If install permission is missing, the
 * APK path is parked in pendingInstallApkPath, and a polling timer resumes the install once the
 * user grants it.
 */
package com.valnotra.unitylibrary;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 版本更新管理器 - APK下载和安装功能
 * <p>
 * 支持Android 4.4+，后台下载，详细日志记录
 * </p>
 */
public class AppDownloadInstall {

    /**
     * 下载状态枚举
     */
    public enum DownloadState {
        /**
         * ShowDownloadStart sets DOWNLOADING, ShowDownloadComplete sets COMPLETED, InstallApk sets
         * INSTALLING, ShowDownloadError sets FAILED, and CancelNotification or CancelDownload set
         * CANCELLED. Initialize, Cleanup and resetInternalState return the state to IDLE.
         */
        IDLE("空闲"),
        INITIALIZING("初始化中"),
        DOWNLOADING("下载中"),
        COMPLETED("下载完成"),
        INSTALLING("安装中"),
        FAILED("下载失败"),
        CANCELLED("已取消");

        /**
         * Unity never receives this label: GetDownloadState returns the constant's name(), such as
         * "DOWNLOADING".
         */
        private final String description;

        DownloadState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    // 基础常量
    private static final String TAG = "Unity_APK_Downloader";
    /**
     * Used as the request code in RequestPermissions. This class has no permission-result
     * callback, so the outcome only shows up when CheckPermissions is called again.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1001;
    private static final int REQUEST_NOTIFICATION_PERMISSION = 1002;
    /**
     * Applies to opening the socket in DownloadRunnable. When it expires, SocketTimeoutException
     * is raised and turned into the timeout message there.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Limits each blocking read separately, not the whole download, so a slow but steady transfer
     * never hits it.
     */
    private static final int READ_TIMEOUT = 30000;
    /**
     * Each read fills at most this many bytes, and the chunk is written to the file before the
     * next read and cancellation check.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * The same id is used to create the channel, to build both notification builders and to look
     * the channel up in hasNotificationPermission and validateInitializationResult. Changing it
     * makes createNotificationChannel register a new channel, because the existence check looks up
     * this id.
     */
    private static final String CHANNEL_ID = "unity_app_download_channel";
    private static final String CHANNEL_NAME = "应用更新下载";
    private static final String CHANNEL_DESCRIPTION = "显示应用更新文件的下载进度和状态";
    /**
     * Start, progress, completion, error, install-ready and installing notifications all share
     * this id, so each notify replaces the previous one instead of stacking. Its value equals
     * REQUEST_STORAGE_PERMISSION, but notification ids and permission request codes are unrelated
     * namespaces.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, computed in int arithmetic that fits below 2^31.
     * checkStorageAvailability compares free space against it before any download starts.
     */
    private static final long MIN_STORAGE_SPACE = 100 * 1024 * 1024; // 最小存储空间100MB
    /**
     * A progress post happens only when the percentage changed and more than this many
     * milliseconds have passed, or the value reached 100. At one percent per 100 ms, only about
     * every fifth or sixth percent reaches the notification.
     */
    private static final int PROGRESS_UPDATE_INTERVAL = 500; // 进度更新间隔（毫秒）
    /**
     * Measured from when the timer is created. The first check runs at 2 s and later ones run once
     * a second, so about 28 checks happen before the pending install is dropped.
     */
    private static final long PERMISSION_CHECK_TIMEOUT = 30000; // 权限检查超时时间（毫秒）

    // 线程安全的状态管理
    private volatile DownloadState currentState = DownloadState.IDLE;
    /**
     * Kept in 0..100 by UpdateProgress, which runs on the main thread. Unity reads it from another
     * thread, and volatile makes the latest write visible there.
     */
    private volatile int currentProgress = 0;
    /**
     * Assigned by StartDownloadApk before the task is submitted. cleanupTempFiles and the
     * no-argument ShowDownloadComplete read it, and Cleanup clears it.
     */
    private volatile String currentApkFilePath;

    // 核心组件
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Null until Initialize. isNotificationSystemReady checks it, so notification methods do
     * nothing before then.
     */
    private NotificationManager notificationManager;
    /**
     * Holds the Unity Activity after Initialize. Many public methods dereference it without a null
     * check, so Initialize must have succeeded before they are called.
     */
    private Context context;
    /**
     * Every callback from the download thread is posted through this Handler, so notifications and
     * state writes for the download run in FIFO order on the main thread.
     */
    private Handler mainThreadHandler;

    // 线程池管理 - 使用ExecutorService替代直接Thread
    private ExecutorService downloadExecutor;
    /**
     * Future of the most recently submitted DownloadRunnable. cancel(true) on it interrupts the
     * download thread, which the read loop checks after every chunk.
     */
    private Future<?> currentDownloadTask;

    // 下载状态跟踪
    private long downloadStartTime;
    /**
     * Written by the download thread on every chunk and read by UpdateProgress on the main thread
     * for its speed estimate. totalFileSize below holds the server's content length, or -1 when
     * the server does not report it; in that case the speed calculation is skipped.
     */
    private volatile long downloadedBytes;
    private volatile long totalFileSize;

    // 安装权限相关
    private volatile String pendingInstallApkPath;

    /**
     * 取消下载任务
     * 停止当前正在进行的下载操作，清理相关资源
     */
    public void CancelDownload() {
        // Interrupts the worker, deletes the partial file and posts the CANCELLED state. Stopping
        // the worker and deleting the file happen at once on the calling thread; the state change
        // happens later on the main thread.
        Log.i(TAG, "用户请求取消下载");

        try {
            // 取消正在执行的下载任务
            if (currentDownloadTask != null && !currentDownloadTask.isDone()) {
                // The worker sees the interrupt flag only after its current read returns. It then
                // exits the loop, deletes the partial file in its finally block and skips the
                // error notification.
                boolean cancelled = currentDownloadTask.cancel(true);
                Log.d(TAG, "下载任务取消结果: " + cancelled);
            }

            // 在主线程更新状态和清理资源
            if (mainThreadHandler != null) {
                // cleanupTempFiles runs right after this post but before the posted code, while
                // currentState is still DOWNLOADING, so the partial APK is deleted. The state
                // write is queued behind any start or progress callbacks the worker already
                // posted. Without a Handler (Initialize never ran), the state is not changed at
                // all.
                mainThreadHandler.post(() -> {
                    currentState = DownloadState.CANCELLED;
                    CancelNotification();
                    Log.i(TAG, "下载已被用户取消");
                });
            }

            // 清理临时文件
            cleanupTempFiles();

        } catch (Exception e) {
            Log.e(TAG, "取消下载时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 隐藏下载通知
     * 取消当前显示的下载进度通知
     */
    public void CancelNotification() {
        // This also forces currentState to CANCELLED even when nothing was downloading. That is
        // why Cleanup saves the state before calling it and restores it afterwards.
        try {
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
                Log.d(TAG, "通知已取消");
            }

            // 重置下载状态
            currentState = DownloadState.CANCELLED;

        } catch (Exception e) {
            Log.e(TAG, "取消通知失败: " + e.getMessage(), e);
        }
    }

    /**
     * 检查存储权限
     *
     * @return 是否已获得存储权限
     */
    public boolean CheckPermissions() {
        // API 33 and up, and API below 23, return true. Between them the WRITE_EXTERNAL_STORAGE
        // grant decides. checkStoragePermission already treats API 29 and up as granted, so on API
        // 29–32 the two checks can give different answers.
        Log.d(TAG, "开始检查存储权限，Android版本: " + Build.VERSION.SDK_INT);

        // Android 13+使用应用专有目录，无需存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "Android 13+，使用应用专有目录，无需存储权限");
            return true;
        }

        // Android 6.0以下版本权限在安装时授予
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d(TAG, "Android 6.0以下，权限已在安装时授予");
            return true;
        }

        // Android 6.0-12需要检查存储权限
        try {
            // context must have been set by Initialize. Any exception thrown here, including one
            // from a null context, is reported as "not granted".
            boolean hasPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            Log.d(TAG, "存储权限检查结果: " + (hasPermission ? "已授权" : "未授权"));
            return hasPermission;

        } catch (Exception e) {
            Log.e(TAG, "检查存储权限时发生异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 清理所有资源，释放内存
     * 停止下载任务，清理通知，释放线程池资源
     */
    public void Cleanup() {
        // Stops the worker, shuts down the executor and resets the state fields, while keeping an
        // APK that finished downloading. The executor stays shut down afterwards;
        // prepareDownloadEnvironment creates a new one on the next StartDownloadApk.
        Log.i(TAG, "开始清理AppDownloadInstall资源");

        try {
            // 取消正在执行的下载任务
            if (currentDownloadTask != null && !currentDownloadTask.isDone()) {
                // The task is cancelled before shutdown, so the worker is already interrupted and
                // can leave its read loop during the five-second wait below.
                currentDownloadTask.cancel(true);
                Log.d(TAG, "已取消正在进行的下载任务");
            }

            // 关闭线程池
            if (downloadExecutor != null && !downloadExecutor.isShutdown()) {
                // shutdown rejects new submissions and lets the running task finish.
                // awaitTermination waits up to 5 s, and shutdownNow interrupts whatever is still
                // running after that.
                downloadExecutor.shutdown();
                try {
                    // 等待线程池正常关闭
                    if (!downloadExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                        downloadExecutor.shutdownNow();
                        Log.w(TAG, "强制关闭线程池");
                    } else {
                        Log.d(TAG, "线程池正常关闭");
                    }
                } catch (InterruptedException e) {
                    downloadExecutor.shutdownNow();
                    // Restores the interrupt flag that awaitTermination cleared, so callers
                    // further up the calling thread still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }

            // 清理通知相关资源（隐藏通知会把状态记为已取消，这里保留下载的结果，已下载完成的APK不被删除）
            DownloadState stateBeforeCleanup = currentState;
            // Example: with state DOWNLOADING before Cleanup, the restored state makes
            // cleanupTempFiles delete the partial file. With COMPLETED or INSTALLING, the file on
            // disk is kept.
            CancelNotification();
            currentState = stateBeforeCleanup;

            // 清理临时文件
            cleanupTempFiles();

            // 重置状态
            currentState = DownloadState.IDLE;
            // Only the progress and path are reset. The context, notification manager, builder and
            // Handler stay set, so later downloads work without calling Initialize again.
            currentProgress = 0;
            currentApkFilePath = null;

            Log.i(TAG, "AppDownloadInstall资源清理完成");

        } catch (Exception e) {
            Log.e(TAG, "清理资源时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 获取当前下载进度
     *
     * @return 当前下载进度（0-100）
     */
    public int GetDownloadProgress() {
        // Returns the same value as getCurrentProgress. It changes only when the main thread runs
        // the posted callbacks, so it can lag the bytes actually read by up to
        // PROGRESS_UPDATE_INTERVAL. It stays at 0 for the whole download when the server sends no
        // content length.
        return currentProgress;
    }

    /**
     * 获取当前下载状态
     *
     * @return 当前下载状态的枚举名称
     */
    public String GetDownloadState() {
        // Unity compares the returned constant name, for example "COMPLETED". The null guard maps
        // an unset state to "IDLE".
        return (currentState != null ? currentState : DownloadState.IDLE).name();
    }

    /**
     * 初始化Android APK下载器
     * <p>
     * 初始化Android APK下载器，配置必要的系统服务和线程池：
     * 1. 获取Unity运行时的Activity上下文和应用上下文
     * 2. 初始化系统通知服务，创建下载进度通知通道
     * 3. 创建单线程执行器，用于后台下载任务
     * 4. 创建主线程Handler，用于UI更新
     * 5. 检查并请求必要的系统权限
     * 6. 验证所有组件初始化状态
     * <p>
     *
     * @throws RuntimeException 当初始化失败时抛出异常
     */
    public void Initialize() {
        Log.i(TAG, "==================== 开始初始化 Unity APK 下载器 ====================");
        Log.i(TAG, "Android 版本: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");

        // Order matters: the context is needed by every later step, the manager must exist before
        // the channel and builder, and validation runs last because it checks all the fields. Any
        // exception thrown inside is caught below, partial resources are released, and one
        // RuntimeException wrapping the cause is thrown to Unity.
        try {
            // 步骤1: 重置内部状态
            resetInternalState();

            // 步骤2: 初始化 Android 上下文
            Log.d(TAG, "[1/6] 正在初始化 Android 上下文...");
            // Each throw here is caught by the surrounding catch and wrapped again with the
            // initialization-failed prefix, so the caller sees a nested message.
            if (!initializeAndroidContext()) {
                throw new RuntimeException("无法获取 Unity 应用上下文，请确保在 Android 平台上运行");
            }
            Log.i(TAG, "[1/6] ✓ Android 上下文初始化成功");

            // 步骤3: 初始化通知系统
            Log.d(TAG, "[2/6] 正在初始化通知系统...");
            if (!initializeNotificationSystem()) {
                throw new RuntimeException("通知系统初始化失败，可能缺少通知权限");
            }
            Log.i(TAG, "[2/6] ✓ 通知系统初始化成功");

            // 步骤4: 初始化线程管理
            Log.d(TAG, "[3/6] 正在初始化线程管理组件...");
            initializeThreadManagement();
            Log.i(TAG, "[3/6] ✓ 线程管理组件初始化成功");

            // 步骤5: 检查系统权限
            Log.d(TAG, "[4/6] 正在检查系统权限...");
            // This can open the unknown-sources and notification settings screens while Initialize
            // is still running. It swallows its own exceptions, so it never aborts initialization.
            checkAndRequestPermissions();
            Log.i(TAG, "[4/6] ✓ 权限检查完成");

            // 步骤6: 创建通知构建器
            Log.d(TAG, "[5/6] 正在创建通知构建器...");
            if (!createNotificationBuilder()) {
                throw new RuntimeException("通知构建器创建失败，可能是图标资源问题");
            }
            Log.i(TAG, "[5/6] ✓ 通知构建器创建成功");

            // 步骤7: 验证初始化结果
            Log.d(TAG, "[6/6] 正在验证初始化结果...");
            // Throws only when a core field is still null or the executor is shut down. Missing
            // permissions or a disabled channel are only logged as warnings.
            validateInitializationResult();
            Log.i(TAG, "[6/6] ✓ 初始化验证通过");

            // 设置初始状态
            currentState = DownloadState.IDLE;

            Log.i(TAG, "==================== Unity APK 下载器初始化成功 ====================");
            Log.i(TAG, "插件版本: 3.0.0 | 支持 Android 4.4+ | 线程池: 就绪 | 通知: 就绪");

        } catch (Exception e) {
            Log.e(TAG, "==================== 初始化失败 ====================");
            Log.e(TAG, "错误详情: " + e.getMessage(), e);

            // 清理部分初始化的资源
            cleanupPartialInitialization();

            // The caller gets a RuntimeException whose cause is the original failure, after
            // cleanupPartialInitialization has already run.
            throw new RuntimeException("APK 下载器初始化失败: " + e.getMessage(), e);
        }
    }

    /**
     * 是否正在下载
     *
     * @return 当前状态是否为下载中
     */
    public boolean IsDownloading() {
        // Becomes true only when the posted ShowDownloadStart runs. Right after StartDownloadApk
        // returns, this can still be false.
        return currentState == DownloadState.DOWNLOADING;
    }

    /**
     * 检查是否可以安装APK（Android 8.0+需要未知来源安装权限）
     *
     * @return 是否可以安装APK
     */
    public boolean CanInstallApk() {
        // Same check as CanInstallUnknownApps, but without its logging and exception handling. A
        // null context or a failing PackageManager call therefore throws to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        // Android 8.0以下版本默认允许安装
        return true;
    }

    /**
     * 检查未知来源安装权限（Android 8.0+）
     *
     * @return 是否有权限安装来自未知来源的应用
     */
    public boolean CanInstallUnknownApps() {
        Log.d(TAG, "检查未知来源安装权限，Android版本: " + Build.VERSION.SDK_INT);

        // Android 8.0以下版本默认允许安装未知来源应用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d(TAG, "Android 8.0以下，无需未知来源安装权限");
            return true;
        }

        try {
            // canRequestPackageInstalls reflects the per-app "install unknown apps" toggle that
            // RequestInstallPermission sends the user to.
            boolean canInstall = context.getPackageManager().canRequestPackageInstalls();
            Log.d(TAG, "未知来源安装权限检查结果: " + (canInstall ? "已授权" : "未授权"));
            return canInstall;
        } catch (Exception e) {
            Log.e(TAG, "检查未知来源安装权限时发生异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 请求安装权限（Android 8.0+需要跳转到设置页面）
     */
    public void RequestInstallPermission() {
        Log.i(TAG, "请求未知来源安装权限");

        // Android 8.0以下版本无需申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d(TAG, "Android 8.0以下，无需申请未知来源安装权限");
            return;
        }

        // 检查是否已有权限
        if (context.getPackageManager().canRequestPackageInstalls()) {
            Log.d(TAG, "已有未知来源安装权限");
            return;
        }

        try {
            // 跳转到未知来源安装权限设置页面
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            // The package: URI opens the toggle for this app only. NEW_TASK lets the call work
            // even when the context is not an Activity.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // After this, the polling timer starts. It installs only when InstallApk left a path
            // in pendingInstallApkPath. When Unity calls this directly with no pending path, the
            // first check at 2 s finds null and the timer stops.
            context.startActivity(intent);

            Log.d(TAG, "已跳转到未知来源安装权限设置页面");

            // 启动权限检查定时器
            startPermissionCheckTimer();

        } catch (Exception e) {
            Log.e(TAG, "跳转到安装权限设置页面失败: " + e.getMessage(), e);
        }
    }

    /**
     * 请求所有必要的权限
     */
    public void RequestAllPermissions() {
        Log.i(TAG, "Unity请求检查所有权限");
        // Runs the same storage, install and notification checks as Initialize. This differs from
        // the lower-case requestAllPermissions, which skips storage and uses the channel-aware
        // notification check.
        checkAndRequestPermissions();
    }

    /**
     * 请求存储权限
     */
    public void RequestPermissions() {
        Log.i(TAG, "请求存储权限");

        // 仅Android 6.0-12需要运行时申请存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ActivityCompat needs an Activity. initializeAndroidContext stores
            // UnityPlayer.currentActivity, so this branch fails only when the context is some
            // other Context.
            if (!(context instanceof Activity)) {
                Log.e(TAG, "无法请求权限：Context不是Activity类型");
                return;
            }
            Activity activity = (Activity) context;

            // 检查是否需要显示权限说明
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG, "显示权限申请说明");
            }

            // 请求存储权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            Log.d(TAG, "已发起存储权限申请");
            return;
        }

        Log.d(TAG, "当前Android版本无需申请存储权限");
    }

    /**
     * 显示下载完成通知
     * 显示下载成功通知，包含APK路径和安装提示
     */
    public void ShowDownloadComplete() {
        Log.i(TAG, "显示下载完成通知");

        // All notification methods use this guard, so calls made before Initialize creates the
        // builder only log.
        if (!isNotificationSystemReady()) {
            Log.w(TAG, "通知系统未就绪，无法显示下载完成通知");
            return;
        }

        try {
            // Marks the download finished and forces progress to 100, even when the worker never
            // posted a final 100 because the content length was unknown.
            currentState = DownloadState.COMPLETED;

            // 更新通知为完成状态
            currentProgress = 100;

            // 计算下载耗时
            long downloadTime = downloadStartTime > 0 ? System.currentTimeMillis() - downloadStartTime : 0;

            // 创建安装意图
            PendingIntent installIntent = null;
            try {
                // The tap relaunches Unity's Activity with action INSTALL_APK and extra apk_path.
                // This class reads neither, so what a tap does depends on that Activity. If
                // currentActivity is null, the exception below leaves the notification without a
                // tap action.
                Intent intent = new Intent(context, UnityPlayer.currentActivity.getClass());
                intent.setAction("INSTALL_APK");
                intent.putExtra("apk_path", currentApkFilePath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                installIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } catch (Exception e) {
                Log.w(TAG, "创建安装意图失败: " + e.getMessage());
            }

            // The builder is shared, so every property set here stays for later notifications
            // until another method overrides it. setProgress(0, 0, false) removes the bar.
            notificationBuilder.setContentTitle("APK 下载完成").setContentText("下载完成，点击安装").setSubText(downloadTime > 0 ? "耗时: " + formatTime(downloadTime / 1000) : "点击通知开始安装").setProgress(0, 0, false) // 移除进度条
                    .setOngoing(false)                  // 完成后可以取消
                    .setAutoCancel(true)                // 点击后自动取消
                    .setShowWhen(true)                  // 显示时间戳
                    .setWhen(System.currentTimeMillis()) // 设置当前时间
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // 如果有安装意图，设置点击操作
            if (installIntent != null) {
                notificationBuilder.setContentIntent(installIntent);
            }

            // Reusing NOTIFICATION_ID replaces the ongoing progress notification instead of adding
            // a second one.
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            Log.i(TAG, "下载完成通知已显示:");
            Log.i(TAG, "  ├─ 通知 ID: " + NOTIFICATION_ID);
            Log.i(TAG, "  ├─ APK 路径: " + (currentApkFilePath != null ? currentApkFilePath : "未设置"));
            Log.i(TAG, "  ├─ 下载耗时: " + (downloadTime > 0 ? formatTime(downloadTime / 1000) : "未知"));
            Log.i(TAG, "  └─ 可点击安装: " + (installIntent != null ? "是" : "否"));

        } catch (Exception e) {
            Log.e(TAG, "显示下载完成通知时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 显示下载完成通知
     * 显示下载成功通知，包含APK路径和安装提示
     *
     * @param apkPath 下载的APK文件路径
     */
    public void ShowDownloadComplete(String apkPath) {
        // DownloadRunnable calls this overload on success. Unlike the no-argument version, its tap
        // action opens the APK directly with the system installer. It does not change the title,
        // so the title from the last builder update stays.
        Log.i(TAG, "显示下载完成通知: " + apkPath);

        if (!isNotificationSystemReady()) {
            Log.w(TAG, "通知系统未就绪，无法显示完成通知");
            return;
        }

        try {
            currentState = DownloadState.COMPLETED;

            // 创建安装意图
            File apkFile = new File(apkPath);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Uri apkUri;
            // The authority must match a FileProvider declared in the manifest with a path
            // covering the download directory. Otherwise getUriForFile throws
            // IllegalArgumentException, the catch below logs it, and the notification is not
            // updated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".fileprovider";
                apkUri = FileProvider.getUriForFile(context, authority, apkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }

            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            // Android 6.0+使用不可变的PendingIntent
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // On API 23 and up, FLAG_IMMUTABLE is added. The ternary below then passes these
            // flags; older versions get FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent installPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.getActivity(context, 0, installIntent, flags) :
                    PendingIntent.getActivity(context, 0, installIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // 更新通知内容
            notificationBuilder.setContentText("下载完成，准备安装").setSubText("点击通知开始安装").setProgress(0, 0, false) // 移除进度条
                    .setOngoing(false).setAutoCancel(true).setContentIntent(installPendingIntent);

            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            Log.i(TAG, "下载完成通知已显示");

        } catch (Exception e) {
            Log.e(TAG, "显示下载完成通知失败: " + e.getMessage(), e);
        }
    }

    /**
     * 显示下载失败通知
     *
     * @param errorMessage 错误信息
     */
    public void ShowDownloadError(String errorMessage) {
        // A null message is logged as unknown. processErrorMessage later maps it to the same text
        // for the notification.
        Log.w(TAG, "显示下载失败通知: " + (errorMessage != null ? errorMessage : "未知错误"));

        if (!isNotificationSystemReady()) {
            Log.w(TAG, "通知系统未就绪，无法显示下载失败通知");
            return;
        }

        try {
            // FAILED is set before the notification is built, so GetDownloadState reports the
            // failure even if building the notification throws.
            currentState = DownloadState.FAILED;

            // 处理错误信息
            String processedError = processErrorMessage(errorMessage);
            // processErrorMessage maps known causes first, for example "网络连接超时，请检查网络状态后重试" becomes
            // "网络连接超时". Longer texts are then cut to 45 characters: a 50-character message becomes
            // its first 42 characters plus "...".
            String shortMessage = truncateText(processedError, 45);

            // 计算失败时的下载耗时
            long failureTime = downloadStartTime > 0 ? System.currentTimeMillis() - downloadStartTime : 0;

            // No content intent is set here. Because the builder is shared, a tap action attached
            // by an earlier completion notification stays attached.
            notificationBuilder.setContentTitle("APK 下载失败").setContentText("下载失败: " + shortMessage).setSubText(failureTime > 0 ? "耗时: " + formatTime(failureTime / 1000) + " | 点击重试" : "点击重试或检查网络连接").setProgress(0, 0, false) // 移除进度条
                    .setOngoing(false)                  // 失败后可以取消
                    .setAutoCancel(true)                // 点击后自动取消
                    .setShowWhen(true)                  // 显示时间戳
                    .setWhen(System.currentTimeMillis()) // 设置当前时间
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            Log.i(TAG, "下载失败通知已显示");

        } catch (Exception e) {
            Log.e(TAG, "显示下载失败通知失败: " + e.getMessage(), e);
        }
    }

    /**
     * 显示下载开始通知
     * 重置下载状态和计时，显示不确定进度的下载通知
     */
    public void ShowDownloadStart() {
        // Runs on the main thread, posted by the download thread as soon as the task starts. It
        // resets the counters that UpdateProgress and the completion and error notifications use
        // for elapsed time and speed.
        Log.i(TAG, "显示下载开始通知");

        if (!isNotificationSystemReady()) {
            Log.e(TAG, "通知系统未就绪，无法显示下载开始通知");
            return;
        }

        try {
            // 更新内部状态
            currentState = DownloadState.DOWNLOADING;
            currentProgress = 0;
            // This start time is taken when the main thread runs the callback, slightly after the
            // worker opened the connection. All elapsed-time and speed figures are measured from
            // it.
            downloadStartTime = System.currentTimeMillis();
            downloadedBytes = 0;
            // setProgress(100, 0, true) below shows an indeterminate bar until the first
            // UpdateProgress switches it to a determinate value.
            totalFileSize = 0;

            // 更新通知构建器为下载状态
            notificationBuilder.setContentTitle("APK 下载").setContentText("正在连接下载服务器...").setSubText("准备开始下载").setProgress(100, 0, true)  // 启用不确定进度模式
                    .setOngoing(true)                   // 设置为持续通知
                    .setAutoCancel(false)               // 防止用户意外取消
                    .setShowWhen(true)                  // 显示时间戳
                    .setWhen(downloadStartTime);        // 设置下载开始时间

            // 显示通知
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            Log.d(TAG, "下载开始通知已显示:");
            Log.d(TAG, "  ├─ 通知 ID: " + NOTIFICATION_ID);
            Log.d(TAG, "  ├─ 开始时间: " + new Date(downloadStartTime));
            Log.d(TAG, "  └─ 状态: " + currentState);

        } catch (Exception e) {
            Log.e(TAG, "显示下载开始通知时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 开始下载APK文件
     * 在后台下载APK文件到应用专属目录
     *
     * @param url      下载链接（支持HTTP/HTTPS协议）
     * @param fileName 文件名，如果为空则使用默认名称
     */
    public void StartDownloadApk(String url, String fileName) {
        // Order: validate the arguments, stop any running download, check the executor and disk
        // space, choose a file path, then submit. Every early failure reports itself through
        // ShowDownloadError, which does nothing if Initialize never ran.
        Log.i(TAG, "=== 开始APK下载流程 ===");

        // 参数验证
        if (!validateDownloadParameters(url, fileName)) {
            return;
        }

        // 检查重复下载
        if (currentState == DownloadState.DOWNLOADING) {
            // At this point currentApkFilePath still holds the previous path, so CancelDownload
            // deletes the old partial file. Its posted CANCELLED write runs before the new task's
            // ShowDownloadStart, which sets DOWNLOADING again.
            Log.w(TAG, "已有下载任务在进行中，先取消当前任务");
            CancelDownload();
        }

        // 准备下载环境
        if (!prepareDownloadEnvironment()) {
            // prepareDownloadEnvironment also cancels the previous Future. This covers a task that
            // was submitted but whose ShowDownloadStart had not yet set DOWNLOADING.
            ShowDownloadError("下载环境准备失败");
            return;
        }

        // 生成文件名和路径
        String finalFileName = generateFileName(fileName);
        // Example: fileName "game" becomes "game.apk" in the external files directory under
        // Download/apk_updates. An existing file with that name is deleted first.
        currentApkFilePath = createDownloadPath(finalFileName);
        // null means the directory could not be created or written. The download is not submitted.
        if (currentApkFilePath == null) {
            ShowDownloadError("无法创建下载目录");
            return;
        }

        Log.i(TAG, "下载配置 - URL: " + url);
        Log.i(TAG, "下载配置 - 文件路径: " + currentApkFilePath);

        // 启动下载任务
        startDownloadTask(url, currentApkFilePath);
    }

    /**
     * 更新下载进度和状态信息
     * 动态更新下载进度、下载速度和剩余时间
     *
     * @param progress 当前下载进度，范围0-100
     */
    public void UpdateProgress(int progress) {
        // Called on the main thread through posts from DownloadRunnable. Before Initialize creates
        // the builder, progress is not even stored.
        if (!isNotificationSystemReady()) {
            Log.w(TAG, "通知系统未就绪，跳过进度更新");
            return;
        }

        // 参数验证
        int clampedProgress = Math.max(0, Math.min(100, progress));
        // Out-of-range values are clamped and logged: 120 becomes 100, and -5 becomes 0.
        if (clampedProgress != progress) {
            Log.w(TAG, "进度值超出范围 [0-100]，已修正: " + progress + " -> " + clampedProgress);
        }

        // 更新当前进度
        currentProgress = clampedProgress;

        try {
            // 更新主要内容
            String contentText = String.format("下载进度: %d%%", currentProgress);
            String subText = "正在下载 APK 文件...";

            // 计算下载速度和剩余时间
            if (downloadStartTime > 0 && downloadedBytes > 0 && totalFileSize > 0) {
                // Example: 5,000,000 bytes after 2,500 ms gives 2,000,000 B/s, shown as "1.9
                // MB/s". With 20,000,000 bytes in total, 15,000,000 remain, 7 s in integer
                // division, shown as "7秒". downloadedBytes is the worker's live count, so it may
                // be ahead of the posted percentage.
                long elapsedTime = System.currentTimeMillis() - downloadStartTime;
                if (elapsedTime > 1000) { // 至少1秒后才计算速度
                    long downloadSpeed = (downloadedBytes * 1000) / elapsedTime; // 字节/秒
                    long remainingBytes = totalFileSize - downloadedBytes;
                    long remainingTime = downloadSpeed > 0 ? remainingBytes / downloadSpeed : 0; // 秒

                    subText = String.format("速度: %s/s, 剩余: %s", formatFileSize(downloadSpeed), formatTime(remainingTime));
                }
            }

            // A determinate bar replaces the indeterminate one from ShowDownloadStart. Ongoing
            // stays set so the user cannot swipe it away mid-download.
            notificationBuilder.setProgress(100, currentProgress, false) // 设置确定的进度值
                    .setContentText(contentText).setSubText(subText).setOngoing(true)   // 确保通知持续显示
                    .setAutoCancel(false);              // 防止用户意外取消

            // 更新通知显示
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            // 每10%记录一次详细日志
            if (currentProgress % 10 == 0 || currentProgress == 100) {
                // Progress posts are throttled, so a multiple of ten can be skipped and never
                // logged here.
                Log.d(TAG, "下载进度更新: " + currentProgress + "% (" + downloadedBytes + "/" + totalFileSize + " 字节)");
            }

        } catch (Exception e) {
            Log.e(TAG, "更新进度通知时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 获取当前下载进度百分比（0-100）
     * 提供公共访问方法，允许Unity和其他组件获取当前进度
     *
     * @return 当前下载进度百分比（0-100）
     */
    public int getCurrentProgress() {
        // Returns the same field as GetDownloadProgress.
        return currentProgress;
    }

    /**
     * 获取当前下载状态
     * 提供公共访问方法，允许Unity和其他组件获取当前状态
     *
     * @return 当前下载状态枚举值
     */
    public DownloadState getCurrentState() {
        // Returns the enum itself, unlike GetDownloadState, which returns its name.
        return currentState;
    }

    /**
     * 检查通知权限是否已授予
     * Android 13+需要检查POST_NOTIFICATIONS权限，
     * 较低版本检查通知渠道是否被禁用
     *
     * @return 是否有通知权限
     */
    public boolean hasNotificationPermission() {
        // Android 13+需要检查POST_NOTIFICATIONS权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                // On API 33 and up, the runtime POST_NOTIFICATIONS grant decides. A failed check
                // counts as granted.
                return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                // 如果权限常量不存在或检查失败，假设已授予
                return true;
            }
        } else {
            // On API 26–32, the answer depends on this app's channel. A missing channel or one set
            // to IMPORTANCE_NONE returns false. A null manager, or versions below 26, return true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager != null) {
                    try {
                        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
                        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                    } catch (Exception e) {
                        Log.w(TAG, "检查通知渠道权限失败: " + e.getMessage());
                        return true;
                    }
                }
            }
            // 低版本默认假设有权限
            return true;
        }
    }

    /**
     * 请求所有必要的权限
     * 提供便捷方法，同时请求通知权限和安装权限
     */
    public void requestAllPermissions() {
        // Unlike RequestAllPermissions, this skips storage. It uses the channel-aware
        // hasNotificationPermission instead of checkNotificationPermission.
        Log.i(TAG, "开始请求所有必要权限");

        // 请求通知权限
        if (!hasNotificationPermission()) {
            Log.i(TAG, "请求通知权限");
            // requestNotificationPermission acts only on API 33 and up. On API 26–32, a disabled
            // channel reaches this call but no settings screen opens.
            requestNotificationPermission();
        }

        // 请求安装权限
        if (!CanInstallApk()) {
            Log.i(TAG, "请求安装权限");
            RequestInstallPermission();
        }

        Log.i(TAG, "权限请求完成");
    }

    /**
     * 请求通知权限
     * Android 13+跳转到应用通知设置页面，引导用户手动开启通知权限
     */
    public void requestNotificationPermission() {
        // Sends the user to a settings screen instead of showing the runtime permission dialog.
        // The grant is only seen by checking again later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

                Log.i(TAG, "已打开通知设置页面，请手动开启通知权限");

            } catch (Exception e) {
                Log.e(TAG, "无法打开通知设置页面: " + e.getMessage());

                // 备用方案：打开应用详情页面
                try {
                    // Fallback when the notification-settings screen cannot be started: the app
                    // details page, where notifications can be switched on.
                    Intent fallbackIntent = new Intent();
                    fallbackIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    fallbackIntent.setData(Uri.parse("package:" + context.getPackageName()));
                    fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(fallbackIntent);
                    Log.i(TAG, "已打开应用详情页面，请在通知设置中开启权限");

                } catch (Exception fallbackException) {
                    Log.e(TAG, "无法打开应用设置页面: " + fallbackException.getMessage());
                }
            }
        }
    }

    /**
     * 初始化和验证Android上下文
     * 获取Unity运行时的Activity上下文，这是后续所有Android API调用的基础
     *
     * @return 是否成功获取到有效的Android上下文
     */
    private boolean initializeAndroidContext() {
        // Stores the Unity Activity. RequestPermissions needs an Activity, and startActivity calls
        // from it work directly.
        try {
            // 获取Unity当前Activity上下文
            context = UnityPlayer.currentActivity;

            if (context == null) {
                Log.w(TAG, "Unity Activity 上下文为空，尝试获取应用上下文");

                // 备用方案：尝试获取应用上下文
                if (UnityPlayer.currentActivity != null) {
                    context = UnityPlayer.currentActivity.getApplicationContext();
                }

                if (context == null) {
                    Log.e(TAG, "无法获取任何有效的 Android 上下文");
                    return false;
                }
            }

            // 验证上下文类型和基本功能
            String contextType = context.getClass().getSimpleName();
            // Calling getPackageName is a basic liveness check of the context. Any exception makes
            // initialization fail at step one.
            String packageName = context.getPackageName();

            Log.d(TAG, "Android 上下文获取成功:");
            Log.d(TAG, "  - 上下文类型: " + contextType);
            Log.d(TAG, "  - 应用包名: " + packageName);
            Log.d(TAG, "  - SDK 版本: API " + Build.VERSION.SDK_INT);

            return true;

        } catch (Exception e) {
            Log.e(TAG, "初始化 Android 上下文时发生异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 初始化通知系统
     * 创建通知管理器，设置通知渠道（Android 8.0+），检查通知是否被禁用
     *
     * @return 是否成功初始化通知系统
     */
    private boolean initializeNotificationSystem() {
        // Step two of Initialize. It needs context and fills notificationManager, which
        // createNotificationChannel and the later builder step use.
        try {
            // 获取通知管理器
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager == null) {
                Log.e(TAG, "无法获取系统通知管理器服务");
                return false;
            }

            // 验证通知功能可用性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Notifications switched off by the user only produce a warning. The download and
                // install still run, just without visible progress.
                if (!notificationManager.areNotificationsEnabled()) {
                    Log.w(TAG, "用户已禁用应用通知功能，下载进度将无法显示");
                    // 注意：这里不返回false，因为应用仍可以正常工作，只是没有通知
                }
            }

            // 创建通知渠道 (Android 8.0+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A failed channel creation does not stop Initialize. validateInitializationResult
                // later reports the missing channel as a warning.
                boolean channelCreated = createNotificationChannel();
                if (!channelCreated) {
                    Log.w(TAG, "通知渠道创建失败，但继续初始化");
                    // 注意：某些情况下可能无法创建渠道，但不应该阻止初始化
                }
            }

            // 验证通知系统可用性
            Log.d(TAG, "通知系统初始化完成:");
            Log.d(TAG, "  - 通知管理器: 已获取");
            Log.d(TAG, "  - 通知权限: " + (isNotificationSystemReady() ? "已授权" : "未授权"));
            Log.d(TAG, "  - 渠道支持: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "是" : "否"));

            return true;

        } catch (Exception e) {
            Log.e(TAG, "初始化通知系统时发生异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 初始化线程管理组件
     * 创建单线程执行器用于后台下载，创建主线程Handler用于UI更新
     */
    private void initializeThreadManagement() {
        // Step three of Initialize. Calling Initialize again goes through here, so a previous
        // executor is replaced.
        try {
            // 再次初始化时先释放旧的下载线程和任务
            if (downloadExecutor != null) {
                // shutdownNow interrupts a download still running on the old executor, so it stops
                // before the new executor exists.
                downloadExecutor.shutdownNow();
            }
            // 创建单线程执行器，用于后台下载
            downloadExecutor = Executors.newSingleThreadExecutor(r -> {
                // One thread means downloads run one at a time; a second submit waits until the
                // running one returns. The daemon flag keeps this thread from holding the process
                // open, and priority NORM_PRIORITY - 1 runs it below the main thread.
                Thread thread = new Thread(r, "APK-Download-Thread");
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 1); // 降低优先级，避免阻塞UI
                return thread;
            });

            // 创建主线程Handler，用于UI更新
            mainThreadHandler = new Handler(Looper.getMainLooper());

            Log.d(TAG, "线程管理组件初始化完成:");
            Log.d(TAG, "  ├─ 下载线程池: 单线程执行器");
            Log.d(TAG, "  ├─ 主线程 Handler: 已创建");
            Log.d(TAG, "  └─ 线程优先级: NORM_PRIORITY - 1");

        } catch (Exception e) {
            Log.e(TAG, "初始化线程管理组件时发生异常: " + e.getMessage(), e);
            // Rethrown so that Initialize aborts and runs cleanupPartialInitialization.
            throw new RuntimeException("线程管理初始化失败", e);
        }
    }

    /**
     * 检查存储、安装和通知权限，缺失时引导用户授权
     */
    private void checkAndRequestPermissions() {
        // Logs all three checks, then asks only for the missing ones. Failures are logged and
        // swallowed, so this never breaks Initialize or RequestAllPermissions.
        try {
            Log.d(TAG, "开始检查系统权限状态...");

            boolean hasStoragePermission = checkStoragePermission();
            boolean hasInstallPermission = checkInstallPermission();
            boolean hasNotificationPermission = checkNotificationPermission();

            Log.i(TAG, "系统权限检查结果:");
            Log.i(TAG, "  ├─ 存储权限 (WRITE_EXTERNAL_STORAGE): " + (hasStoragePermission ? "✓ 已授权" : "✗ 未授权"));
            Log.i(TAG, "  ├─ 安装权限 (REQUEST_INSTALL_PACKAGES): " + (hasInstallPermission ? "✓ 已授权" : "✗ 未授权"));
            Log.i(TAG, "  └─ 通知权限 (POST_NOTIFICATIONS): " + (hasNotificationPermission ? "✓ 已授权" : "✗ 未授权"));

            // 统计已授权的权限数量
            int grantedCount = 0;
            if (hasStoragePermission) {
                grantedCount++;
            }
            if (hasInstallPermission) {
                grantedCount++;
            }
            if (hasNotificationPermission) {
                grantedCount++;
            }

            // Integer percentage: two of three granted gives 200 / 3 = 66, logged as 66%.
            Log.i(TAG, "权限授权率: " + grantedCount + "/3 (" + (grantedCount * 100 / 3) + "%)");

            if (grantedCount < 3) {
                Log.w(TAG, "检测到权限缺失，开始引导用户授权所有必需权限");
                // The three flags tell requestMissingPermissions which requests to skip.
                requestMissingPermissions(hasStoragePermission, hasInstallPermission, hasNotificationPermission);
            } else {
                Log.i(TAG, "所有必需权限已授权，系统就绪");
            }

        } catch (Exception e) {
            Log.e(TAG, "检查系统权限时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 检查安装权限（Android 8.0以下默认允许）
     */
    private boolean checkInstallPermission() {
        // Mirrors CanInstallApk: the per-app unknown-sources toggle on API 26 and up, always
        // granted below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 检查通知权限（仅Android 13+需要运行时权限）
     */
    private boolean checkNotificationPermission() {
        // Below API 33 this is true even when the channel is disabled, unlike
        // hasNotificationPermission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查存储权限（Android 10+使用分区存储，无需权限）
     */
    private boolean checkStoragePermission() {
        // API 29 and up counts as granted because writes go to the app's own external files
        // directory. Lower versions check WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 依次请求缺失的权限
     *
     * @param hasStoragePermission      是否已有存储权限
     * @param hasInstallPermission      是否已有安装权限
     * @param hasNotificationPermission 是否已有通知权限
     */
    private void requestMissingPermissions(boolean hasStoragePermission, boolean hasInstallPermission, boolean hasNotificationPermission) {
        // Requests are made in order: storage, install, notification. The install and notification
        // requests can each start a settings Activity.
        try {
            Log.i(TAG, "=== 开始权限授权引导流程 ===");

            if (!hasStoragePermission) {
                requestStoragePermission();
            }
            if (!hasInstallPermission) {
                requestInstallPermission();
            }
            if (!hasNotificationPermission) {
                requestNotificationPermission();
            }

            // This line is logged whether or not any request was made above.
            Log.i(TAG, "所有权限检查完成，无需额外授权");

        } catch (Exception e) {
            Log.e(TAG, "权限请求过程中发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 提示用户授权存储权限（Android 10+无需）
     */
    private void requestStoragePermission() {
        // Below API 29 this only logs instructions. The actual runtime dialog comes from the
        // public RequestPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, "Android 10+ 设备，使用分区存储，无需存储权限");
            return;
        }

        try {
            Log.i(TAG, "请求存储权限 (WRITE_EXTERNAL_STORAGE)");
            Log.i(TAG, "用户需要在系统设置中手动授权存储权限");
            Log.w(TAG, "请在Android设置 > 应用 > [应用名] > 权限中授权'存储'权限");
        } catch (Exception e) {
            Log.e(TAG, "请求存储权限时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 引导用户到设置页面授权安装未知应用（Android 8.0+）
     */
    private void requestInstallPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d(TAG, "Android 8.0 以下设备，无需安装权限");
            return;
        }

        try {
            Log.i(TAG, "请求安装权限 (REQUEST_INSTALL_PACKAGES)");

            // Unlike RequestInstallPermission, this opens the settings screen without starting the
            // polling timer, so no pending install is resumed from here.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Log.w(TAG, "需要授权'安装未知应用'权限");
                Log.i(TAG, "引导用户到设置页面授权安装权限...");

                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                Log.i(TAG, "已打开安装权限设置页面，请用户手动授权");
            } else {
                Log.d(TAG, "安装权限已授权");
            }

        } catch (Exception e) {
            Log.e(TAG, "请求安装权限时发生异常: " + e.getMessage(), e);
            Log.w(TAG, "请在Android设置 > 应用 > [应用名] > 高级 > 安装未知应用中授权");
        }
    }

    /**
     * 验证初始化结果，检查所有必要组件是否正确初始化
     * 这是初始化过程的最后一步，确保所有组件都已正确配置并可以正常工作
     */
    private void validateInitializationResult() {
        // Critical errors are core fields that are null or an executor that is shut down; they
        // abort Initialize. Warnings are missing permissions or channel problems; they are only
        // logged.
        List<String> criticalErrors = new ArrayList<>();
        List<String> warnings = new ArrayList<>();

        // 验证 Android 上下文
        if (context == null) {
            criticalErrors.add("Android 应用上下文未初始化");
        }

        // 验证通知管理器
        if (notificationManager == null) {
            criticalErrors.add("通知管理器未初始化");
        }

        // 验证线程管理组件
        if (downloadExecutor == null || downloadExecutor.isShutdown()) {
            // A shut-down executor counts as missing, because submit would throw
            // RejectedExecutionException.
            criticalErrors.add("下载线程池未初始化或已关闭");
        }

        if (mainThreadHandler == null) {
            criticalErrors.add("主线程 Handler 未初始化");
        }

        // 验证通知构建器
        if (notificationBuilder == null) {
            criticalErrors.add("通知构建器未初始化");
        }

        // 验证系统权限状态（这些是警告，不阻止初始化）
        if (!isNotificationSystemReady()) {
            warnings.add("通知系统未就绪，进度通知可能无法显示");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The unknown-sources toggle is only a warning. InstallApk later asks for it when an
            // install is actually attempted.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                warnings.add("未授权安装未知来源应用，需要用户手动授权");
            }
        }

        // 验证通知渠道（Android 8.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            try {
                NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
                if (channel != null) {
                    boolean channelEnabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                    if (!channelEnabled) {
                        warnings.add("通知渠道已被用户禁用，进度通知将无法显示");
                    }
                    Log.d(TAG, "通知渠道验证: " + (channelEnabled ? "已启用" : "已禁用") + ", 重要性级别: " + channel.getImportance());
                } else {
                    warnings.add("通知渠道不存在或创建失败");
                }
            } catch (Exception e) {
                warnings.add("无法验证通知渠道状态: " + e.getMessage());
            }
        }

        // 报告验证结果
        if (!criticalErrors.isEmpty()) {
            // Example message: "初始化验证失败，发现 2 个严重问题:", then "  1. …" and "  2. …", one per line.
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("初始化验证失败，发现 ").append(criticalErrors.size()).append(" 个严重问题:\n");
            for (int i = 0; i < criticalErrors.size(); i++) {
                errorMessage.append("  ").append(i + 1).append(". ").append(criticalErrors.get(i)).append("\n");
            }

            Log.e(TAG, errorMessage.toString());
            // trim drops the trailing newline. Initialize catches this exception and wraps it once
            // more.
            throw new RuntimeException(errorMessage.toString().trim());
        }

        if (!warnings.isEmpty()) {
            Log.w(TAG, "初始化完成，但发现 " + warnings.size() + " 个警告:");
            for (int i = 0; i < warnings.size(); i++) {
                Log.w(TAG, "  " + (i + 1) + ". " + warnings.get(i));
            }
        }

        // 记录成功的组件状态
        Log.i(TAG, "初始化验证通过 - 所有核心组件正常工作");
        Log.d(TAG, "组件状态摘要:");
        Log.d(TAG, "  ├─ Android 上下文: ✓ 正常");
        Log.d(TAG, "  ├─ 通知管理器: ✓ 正常");
        Log.d(TAG, "  ├─ 下载线程池: ✓ 正常");
        Log.d(TAG, "  ├─ 主线程 Handler: ✓ 正常");
        Log.d(TAG, "  └─ 通知构建器: ✓ 正常");
    }

    /**
     * 清理部分初始化的资源
     * 在初始化失败时调用，确保不会有资源泄漏
     */
    private void cleanupPartialInitialization() {
        // Releases whatever Initialize had set up before it failed. The executor is only shut down
        // here; prepareDownloadEnvironment creates a new one on the next StartDownloadApk.
        try {
            // 清理线程池
            if (currentDownloadTask != null && !currentDownloadTask.isDone()) {
                currentDownloadTask.cancel(true);
            }

            if (downloadExecutor != null && !downloadExecutor.isShutdown()) {
                downloadExecutor.shutdown();
            }

            // 清理通知管理器
            if (notificationManager != null) {
                // Removes any notification under the shared id, so a failed Initialize leaves none
                // behind.
                notificationManager.cancel(NOTIFICATION_ID);
            }

            // 重置状态
            resetInternalState();

        } catch (Exception e) {
            Log.w(TAG, "清理部分初始化资源时出现异常: " + e.getMessage());
        }
    }

    /**
     * 检查通知系统是否就绪
     * 验证通知构建器、通知管理器和上下文均已初始化
     *
     * @return 通知系统是否可用
     */
    private boolean isNotificationSystemReady() {
        // The builder is created in step five of Initialize, so this stays false until then. Every
        // Show method and UpdateProgress skips its work while it is false.
        return notificationBuilder != null && notificationManager != null && context != null;
    }

    /**
     * 重置内部状态到初始值
     */
    private void resetInternalState() {
        // Resets only the state and counters. The context, executor, Future and Handler are left
        // as they are.
        currentState = DownloadState.IDLE;
        currentProgress = 0;
        currentApkFilePath = null;
        pendingInstallApkPath = null;
        downloadStartTime = 0;
        downloadedBytes = 0;
        totalFileSize = 0;
    }

    /**
     * 格式化文件大小显示
     * 将字节数转换为可读的格式（B、KB、MB、GB）
     *
     * @param bytes 字节数
     * @return 格式化后的大小字符串
     */
    private String formatFileSize(long bytes) {
        // Divides by 1024 until the value is below 1024 or TB is reached. Examples: 512 gives "512
        // B", 1536 gives "1.5 KB", 2,000,000 gives "1.9 MB". String.format uses the default
        // locale, so the decimal separator can differ by device.
        if (bytes < 0) return "0 B";

        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unitIndex = 0;

        while (size >= 1024 && unitIndex < units.length - 1) {
            size /= 1024;
            unitIndex++;
        }

        if (unitIndex == 0) {
            return String.format("%.0f %s", size, units[unitIndex]);
        } else {
            return String.format("%.1f %s", size, units[unitIndex]);
        }
    }

    /**
     * 格式化时间显示
     * 将秒数转换为可读的时间格式
     *
     * @param seconds 秒数
     * @return 格式化后的时间字符串
     */
    private String formatTime(long seconds) {
        // Examples: 59 gives "59秒", 60 gives "1分钟", 125 gives "2分5秒", 3600 gives "1小时", 3725 gives
        // "1小时2分钟". From one hour up, leftover seconds are dropped.
        if (seconds < 0) return "未知";

        if (seconds < 60) {
            return seconds + "秒";
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            if (remainingSeconds == 0) {
                return minutes + "分钟";
            } else {
                return minutes + "分" + remainingSeconds + "秒";
            }
        } else {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            if (minutes == 0) {
                return hours + "小时";
            } else {
                return hours + "小时" + minutes + "分钟";
            }
        }
    }

    /**
     * 截断过长的文本
     * 确保通知中显示的文本不会过长
     *
     * @param text      原始文本
     * @param maxLength 最大长度
     * @return 截断后的文本
     */
    private String truncateText(String text, int maxLength) {
        // maxLength must be at least 3 for the substring to be valid. With 45, anything longer
        // keeps 42 characters plus "...".
        if (text == null) return "";
        if (text.length() <= maxLength) return text;

        return text.substring(0, maxLength - 3) + "...";
    }

    /**
     * 处理错误信息
     * 将技术性错误信息转换为用户友好的描述
     *
     * @param errorMessage 原始错误信息
     * @return 处理后的错误信息
     */
    private String processErrorMessage(String errorMessage) {
        // The first match wins, checked top to bottom. "服务器响应错误 (HTTP 404): Not Found" reaches the
        // 404 case and becomes "文件不存在(404)". "无法创建下载文件，请检查存储权限" matches the permission case
        // earlier and becomes "权限不足". The number checks match anywhere in the text. Lowercasing
        // only affects the English keywords.
        if (errorMessage == null || errorMessage.trim().isEmpty()) {
            return "未知错误";
        }

        // 转换为用户友好的错误信息
        String lowerError = errorMessage.toLowerCase();

        if (lowerError.contains("timeout") || lowerError.contains("超时")) {
            return "网络连接超时";
        } else if (lowerError.contains("unknown host") || lowerError.contains("域名")) {
            return "无法连接服务器";
        } else if (lowerError.contains("connection refused") || lowerError.contains("连接被拒绝")) {
            return "服务器拒绝连接";
        } else if (lowerError.contains("no route to host") || lowerError.contains("网络不可达")) {
            return "网络不可达";
        } else if (lowerError.contains("file not found") || lowerError.contains("文件未找到")) {
            return "文件不存在";
        } else if (lowerError.contains("permission denied") || lowerError.contains("权限")) {
            return "权限不足";
        } else if (lowerError.contains("no space") || lowerError.contains("存储空间")) {
            return "存储空间不足";
        } else if (lowerError.contains("404")) {
            return "文件不存在(404)";
        } else if (lowerError.contains("403")) {
            return "访问被禁止(403)";
        } else if (lowerError.contains("500")) {
            return "服务器内部错误(500)";
        }

        // 返回原始错误信息
        return errorMessage.trim();
    }

    /**
     * 开始权限检查定时器
     * 定期检查未知应用来源安装权限状态，当权限被授予时显示安装通知
     */
    private void startPermissionCheckTimer() {
        // Each call creates its own Handler and Runnable on the main looper, so overlapping calls
        // give independent timers. Each stops on timeout, on an empty pending path, or after
        // showing the install notification.
        final Handler handler = new Handler(Looper.getMainLooper());
        final long startTime = System.currentTimeMillis();

        Runnable permissionChecker = new Runnable() {
            @Override
            public void run() {
                // On timeout the pending path is cleared, so granting permission later does not
                // install anything without a new InstallApk call.
                if (System.currentTimeMillis() - startTime > PERMISSION_CHECK_TIMEOUT) {
                    Log.d(TAG, "权限检查超时(30秒)，停止检查");
                    pendingInstallApkPath = null;
                    return;
                }

                // CanInstallUnknownApps logs every check, so the log shows one line per second
                // while the timer runs.
                if (CanInstallUnknownApps() && pendingInstallApkPath != null) {
                    // 权限已授予，显示安装提示通知
                    Log.d(TAG, "检测到权限已授权，显示安装通知");
                    String pendingPath = pendingInstallApkPath;
                    // The path is cleared before the notification is shown. A second timer running
                    // at the same time then finds null and stops instead of showing the
                    // notification twice.
                    pendingInstallApkPath = null; // 防止重复安装
                    showInstallReadyNotification(pendingPath);
                } else if (pendingInstallApkPath != null) {
                    // 继续检查，每秒检查一次
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // 延迟2秒开始检查，给用户时间进行操作
        handler.postDelayed(permissionChecker, 2000);
    }

    /**
     * 处理下载任务重试
     * 当初始下载任务提交失败时，尝试重新创建线程池并重新提交任务
     * <p>
     *
     * @param url      下载URL
     * @param filePath 文件保存路径
     */
    private void handleDownloadTaskRejection(String url, String filePath) {
        // Reached when submit throws RejectedExecutionException. It replaces the executor, submits
        // once more and reports an error if that submit fails as well.
        Log.w(TAG, "尝试重新创建线程池并重试下载");

        try {
            // 重新创建线程池
            if (downloadExecutor != null) {
                downloadExecutor.shutdown();
            }

            downloadExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "APK-Download-Retry-Thread");
                thread.setDaemon(true);
                return thread;
            });

            // 重新提交下载任务
            currentDownloadTask = downloadExecutor.submit(new DownloadRunnable(url, filePath));
            // The new executor's thread is a daemon but keeps normal priority, unlike the one
            // created in initializeThreadManagement.
            Log.i(TAG, "下载任务重试提交成功");

        } catch (Exception retryException) {
            Log.e(TAG, "重试下载任务仍然失败: " + retryException.getMessage(), retryException);
            ShowDownloadError("下载启动失败，请检查网络连接后重试");
        }
    }

    /**
     * 启动下载任务
     * 将下载任务提交到线程池执行
     *
     * @param url      下载URL
     * @param filePath 文件保存路径
     */
    private void startDownloadTask(final String url, final String filePath) {
        // Runs on the caller's thread. The download itself starts once the single executor thread
        // picks up the task.
        try {
            Log.i(TAG, "提交下载任务到线程池");

            // 在后台线程中启动下载任务
            currentDownloadTask = downloadExecutor.submit(new DownloadRunnable(url, filePath));

            Log.i(TAG, "下载任务提交成功，开始后台下载");

        } catch (RejectedExecutionException e) {
            // Happens when the executor was shut down between prepareDownloadEnvironment and this
            // submit.
            Log.e(TAG, "下载任务提交被拒绝: " + e.getMessage());
            handleDownloadTaskRejection(url, filePath);
        } catch (Exception e) {
            Log.e(TAG, "启动下载任务时发生异常: " + e.getMessage(), e);
            // Any other submit failure ends the flow here with an error notification; there is no
            // retry.
            ShowDownloadError("启动下载失败: " + e.getMessage());
        }
    }

    /**
     * 生成有效的文件名
     * 确保文件名以.apk结尾
     *
     * @param provided 提供的文件名（可能为空）
     * @return 有效的文件名
     */
    private String generateFileName(String provided) {
        // 如果提供了文件名且不为空，使用提供的文件名
        if (provided != null && !provided.trim().isEmpty()) {
            // The name is trimmed, and a missing .apk suffix is appended: "update.zip" becomes
            // "update.zip.apk", while "Game.APK" is kept because the comparison ignores case.
            String cleanName = provided.trim();

            // 确保文件名以.apk结尾
            if (!cleanName.toLowerCase().endsWith(".apk")) {
                cleanName += ".apk";
            }

            Log.d(TAG, "使用指定文件名: " + cleanName);
            return cleanName;
        }

        // 生成默认文件名：app_update_时间戳.apk
        String defaultName = "app_update_" + System.currentTimeMillis() + ".apk";
        // A millisecond timestamp makes default names differ between runs, so default names never
        // collide with the delete-on-exists step in createDownloadPath.
        Log.d(TAG, "生成默认文件名: " + defaultName);
        return defaultName;
    }

    /**
     * 创建下载路径
     * 使用应用专属目录，确保在所有Android版本上都有写入权限
     *
     * @param fileName 文件名
     * @return 文件完整路径，如果创建失败返回null
     */
    private String createDownloadPath(String fileName) {
        // Files go under the app's external files directory, in Download/apk_updates, which needs
        // no storage permission on recent Android versions.
        try {
            // 获取应用专属下载目录
            File downloadDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk_updates");

            // 确保目录存在
            if (!downloadDir.exists()) {
                // mkdirs also creates missing parent directories. A false result when the
                // directory did not exist means the path cannot be used.
                boolean created = downloadDir.mkdirs();
                if (!created) {
                    Log.e(TAG, "无法创建下载目录: " + downloadDir.getAbsolutePath());
                    return null;
                }
                Log.d(TAG, "创建下载目录: " + downloadDir.getAbsolutePath());
            }

            // 验证目录写入权限
            if (!downloadDir.canWrite()) {
                // A directory that exists but cannot be written is rejected here rather than
                // failing later in FileOutputStream.
                Log.e(TAG, "下载目录无写入权限: " + downloadDir.getAbsolutePath());
                return null;
            }

            // 创建完整文件路径
            File apkFile = new File(downloadDir, fileName);

            // 如果文件已存在，删除旧文件
            if (apkFile.exists()) {
                // The delete result is only logged. FileOutputStream in the worker truncates the
                // file anyway if it still exists.
                boolean deleted = apkFile.delete();
                Log.d(TAG, "删除已存在文件: " + apkFile.getAbsolutePath() + ", 结果: " + deleted);
            }

            return apkFile.getAbsolutePath();

        } catch (Exception e) {
            Log.e(TAG, "创建下载路径失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 创建通知构建器
     * 初始化NotificationCompat.Builder并配置基本属性
     *
     * @return 是否成功创建通知构建器
     */
    private boolean createNotificationBuilder() {
        // Step five of Initialize. The builder made here is shared and changed by every Show
        // method, UpdateProgress and InstallApk, so properties set by one notification carry over
        // to the next unless overwritten.
        try {
            // 获取应用图标
            int iconResId = getAppIconResourceId();

            Log.d(TAG, "开始创建通知构建器...");

            // setOnlyAlertOnce stops each progress notify under the same id from alerting again.
            // The low priority matches the IMPORTANCE_LOW channel.
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(iconResId)                    // 设置状态栏小图标
                    .setContentTitle("APK 下载")                      // 设置通知标题
                    .setContentText("正在准备下载...")                    // 设置通知内容
                    .setPriority(NotificationCompat.PRIORITY_LOW)   // 设置低优先级，避免打扰用户
                    .setOngoing(true)                               // 设置为持续通知
                    .setAutoCancel(false)                           // 防止用户意外取消
                    .setOnlyAlertOnce(true)                         // 只在第一次显示时发出声音/震动
                    .setShowWhen(false)                             // 不显示时间戳，让界面更简洁
                    .setLocalOnly(true)                             // 仅在本地显示，不同步到其他设备
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 在锁屏上也可见
                    .setCategory(NotificationCompat.CATEGORY_PROGRESS); // 设置为进度类别

            // 设置进度条为不确定模式，动画效果
            notificationBuilder.setProgress(100, 0, true);

            // 验证构建器
            if (notificationBuilder != null) {
                Log.d(TAG, "通知构建器创建成功:");
                Log.d(TAG, "  ├─ 图标资源 ID: " + iconResId);
                Log.d(TAG, "  ├─ 通知渠道: " + CHANNEL_ID);
                Log.d(TAG, "  ├─ 优先级: LOW");
                Log.d(TAG, "  └─ 持续显示: 是");
                return true;
            } else {
                Log.e(TAG, "通知构建器创建失败 - 构建器为空");
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "创建通知构建器时发生异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 创建通知渠道 (Android 8.0+)
     * 配置通知渠道的重要性、描述和声音等属性
     *
     * @return 是否成功创建通知渠道
     */
    private boolean createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d(TAG, "Android 8.0 以下版本，无需创建通知渠道");
            return true; // 低版本不需要通知渠道
        }

        try {
            // 检查渠道是否已存在
            NotificationChannel existingChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            // An existing channel is left untouched, so changes to importance, sound or vibration
            // below do not reach users who already have the channel.
            if (existingChannel != null) {
                Log.d(TAG, "通知渠道已存在，跳过创建: " + CHANNEL_ID);
                return true;
            }

            Log.d(TAG, "开始创建通知渠道 (Android 8.0+)");

            // 创建新的通知渠道
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,           // 渠道ID
                    "APK 下载进度",      // 渠道名称（用户可见）
                    NotificationManager.IMPORTANCE_LOW);       // 低重要性，避免干扰用户

            // 配置渠道属性
            channel.setDescription("显示 APK 文件下载和安装进度，不会发出声音或震动");    // 渠道描述
            // Badge, lights, vibration and sound are switched off, so frequent progress updates
            // stay silent.
            channel.setShowBadge(false);                    // 不显示角标，减少视觉干扰
            channel.enableLights(false);                    // 禁用LED灯
            channel.enableVibration(false);                 // 禁用震动，避免打扰用户
            channel.setSound(null, null);                   // 禁用声音，静默下载

            // 注册通知渠道
            notificationManager.createNotificationChannel(channel);

            // 验证通知渠道是否创建成功
            NotificationChannel createdChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            // Reads the channel back to confirm that it was registered. A missing channel returns
            // false, which initializeNotificationSystem only logs.
            if (createdChannel != null) {
                Log.d(TAG, "通知渠道创建成功:");
                Log.d(TAG, "  - 渠道 ID: " + CHANNEL_ID);
                Log.d(TAG, "  - 渠道名称: APK 下载进度");
                Log.d(TAG, "  - 重要性: " + createdChannel.getImportance() + " (LOW)");
                return true;
            } else {
                Log.e(TAG, "通知渠道创建失败 - 无法验证渠道存在性");
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "创建通知渠道时发生异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 获取应用图标资源ID
     * 尝试从应用中获取图标，如果找不到则使用系统默认图标
     *
     * @return 图标资源ID
     */
    private int getAppIconResourceId() {
        // getIdentifier returns 0 for a missing resource. The candidates are tried in order, and
        // the first non-zero id is used as the small icon.
        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        // 定义可能的图标名称列表，按优先级排序
        String[][] iconCandidates = {{"ic_launcher", "mipmap"},       // 标准应用图标
                {"ic_launcher", "drawable"},     // drawable中的应用图标
                {"app_icon", "mipmap"},          // 自定义应用图标
                {"icon", "mipmap"},              // 简单图标命名
                {"ic_launcher_round", "mipmap"}  // 圆形图标
        };

        Log.d(TAG, "开始查找应用图标资源...");

        // 遍历候选图标列表
        for (int i = 0; i < iconCandidates.length; i++) {
            // Each candidate pairs a resource name with its type, for example ic_launcher in
            // mipmap before ic_launcher in drawable.
            String iconName = iconCandidates[i][0];
            String resourceType = iconCandidates[i][1];

            try {
                int resourceId = resources.getIdentifier(iconName, resourceType, packageName);
                if (resourceId != 0) {
                    Log.d(TAG, "找到应用图标:");
                    Log.d(TAG, "  ├─ 图标名称: " + iconName);
                    Log.d(TAG, "  ├─ 资源类型: " + resourceType);
                    Log.d(TAG, "  ├─ 资源 ID: " + resourceId);
                    Log.d(TAG, "  └─ 优先级: " + (i + 1) + "/" + iconCandidates.length);
                    return resourceId;
                }
            } catch (Exception e) {
                Log.w(TAG, "查找图标 " + iconName + " 时出现异常: " + e.getMessage());
            }
        }

        // 如果找不到任何自定义图标，使用系统默认图标
        int defaultIcon = android.R.drawable.ic_dialog_info;

        // When none of the candidates exist, the platform's ic_dialog_info drawable is used so
        // that the builder always gets a valid icon.
        Log.w(TAG, "未找到任何自定义应用图标，使用系统默认图标:");
        Log.w(TAG, "  ├─ 默认图标: ic_dialog_info");
        Log.w(TAG, "  ├─ 资源 ID: " + defaultIcon);
        Log.w(TAG, "  └─ 建议: 在 res/mipmap 目录添加 ic_launcher 图标");

        return defaultIcon;
    }

    /**
     * 验证下载参数的有效性
     *
     * @param url      下载链接
     * @param fileName 文件名
     * @return 参数是否有效
     */
    private boolean validateDownloadParameters(String url, String fileName) {
        // 验证URL
        if (url == null || url.trim().isEmpty()) {
            // Each rejection also shows an error notification, and StartDownloadApk then returns
            // without touching the running state.
            Log.e(TAG, "下载URL不能为空");
            ShowDownloadError("下载链接不能为空");
            return false;
        }

        // 验证URL格式
        String urlLower = url.toLowerCase();
        if (!urlLower.startsWith("http://") && !urlLower.startsWith("https://")) {
            Log.e(TAG, "下载URL格式无效: " + url);
            ShowDownloadError("下载链接格式无效");
            return false;
        }

        // 验证文件名（如果提供）
        if (fileName != null && !fileName.trim().isEmpty()) {
            // The regex character class rejects < > : " / | ? *. For example, "dir/app.apk" is
            // refused. Empty or blank names skip this check and get a generated name later.
            if (fileName.matches(".*[<>:\"/\\|?*].*")) {
                Log.e(TAG, "文件名包含非法字符: " + fileName);
                ShowDownloadError("文件名包含非法字符");
                return false;
            }
        }

        Log.d(TAG, "下载参数验证通过");
        return true;
    }

    /**
     * 准备下载环境
     * 检查线程池、取消之前的任务并检查存储空间
     *
     * @return 环境是否准备就绪
     */
    private boolean prepareDownloadEnvironment() {
        // 检查线程池状态
        if (downloadExecutor == null || downloadExecutor.isShutdown() || downloadExecutor.isTerminated()) {
            // Covers an executor that Cleanup or cleanupPartialInitialization left shut down. The
            // new thread keeps normal priority.
            Log.w(TAG, "线程池不可用，重新创建");
            downloadExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "APK-Download-Thread");
                thread.setDaemon(true);
                return thread;
            });
        }

        // 取消之前的下载任务
        if (currentDownloadTask != null && !currentDownloadTask.isDone()) {
            Log.d(TAG, "取消之前的下载任务");
            // Cancelling with interrupt makes the previous worker delete its partial file. Because
            // it was interrupted, that worker also shows no error notification.
            currentDownloadTask.cancel(true);
        }

        // 检查存储空间（至少需要100MB）
        if (!checkStorageAvailability()) {
            // With less than 100 MB free, StartDownloadApk shows "下载环境准备失败" and nothing is
            // downloaded.
            Log.e(TAG, "存储空间检查失败");
            return false;
        }

        Log.d(TAG, "下载环境准备完成");
        return true;
    }

    /**
     * 检查存储空间可用性
     *
     * @return 是否有足够的存储空间
     */
    private boolean checkStorageAvailability() {
        try {
            // 检查外部存储是否可用
            String storageState = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED is accepted; read-only or removed storage fails here before any
            // network work.
            if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
                Log.e(TAG, "外部存储不可用，状态: " + storageState);
                return false;
            }

            // 检查可用存储空间
            File externalDir = context.getExternalFilesDir(null);
            // When getExternalFilesDir returns null, the space check is skipped and the method
            // still returns true.
            if (externalDir != null) {
                // Example: 80 MB free is below the 100 MB threshold, so the check fails. The log
                // prints both values in whole MB.
                long availableBytes = externalDir.getFreeSpace();
                if (availableBytes < MIN_STORAGE_SPACE) {
                    Log.e(TAG, "存储空间不足，可用: " + (availableBytes / 1024 / 1024) + "MB, 需要: " + (MIN_STORAGE_SPACE / 1024 / 1024) + "MB");
                    return false;
                }
                Log.d(TAG, "存储空间检查通过，可用: " + (availableBytes / 1024 / 1024) + "MB");
            }

            return true;
        } catch (Exception e) {
            Log.e(TAG, "存储可用性检查失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 清理临时文件
     * 删除下载过程中产生的临时文件
     */
    private void cleanupTempFiles() {
        // Whether the file survives depends on currentState at the moment of the call.
        // CancelDownload calls this while the state is still DOWNLOADING, so the partial file is
        // deleted. Cleanup restores COMPLETED before calling it, so the finished APK is kept.
        try {
            // 清理主要的APK文件（如果下载失败或被取消；下载完成或正在安装的保留）
            if (currentApkFilePath != null) {
                File apkFile = new File(currentApkFilePath);
                if (apkFile.exists() && currentState != DownloadState.COMPLETED && currentState != DownloadState.INSTALLING) {
                    boolean deleted = apkFile.delete();
                    Log.d(TAG, "清理临时文件: " + currentApkFilePath + ", 结果: " + deleted);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "清理临时文件失败: " + e.getMessage());
        }
    }

    /**
     * 显示安装准备通知
     * 在获得安装权限后显示通知，点击触发安装
     *
     * @param apkPath APK文件路径
     */
    private void showInstallReadyNotification(String apkPath) {
        // Called by the polling timer on the main thread once install permission appears for a
        // parked path.
        Log.i(TAG, "显示安装准备通知: " + apkPath);

        if (!isNotificationSystemReady()) {
            Log.w(TAG, "通知系统未就绪，直接尝试安装");
            // Without the notification system, it goes straight to InstallApk. Permission was just
            // confirmed, so InstallApk starts the installer directly.
            InstallApk(apkPath);
            return;
        }

        try {
            // 创建安装意图
            File apkFile = new File(apkPath);
            // Same installer intent as ShowDownloadComplete(String): ACTION_VIEW on a FileProvider
            // or file URI with the package-archive MIME type.
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".fileprovider";
                apkUri = FileProvider.getUriForFile(context, authority, apkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }

            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            // Android 6.0+使用不可变的PendingIntent
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent installPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.getActivity(context, 0, installIntent, flags) :
                    PendingIntent.getActivity(context, 0, installIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // 显示安装准备通知
            NotificationCompat.Builder installBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setContentTitle("安装权限已获取").setContentText("点击开始安装应用").setSmallIcon(android.R.drawable.stat_sys_download_done).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setContentIntent(installPendingIntent);

            // A separate builder is used here, so the shared builder is not changed. It still
            // replaces the notification under the shared id, at high priority.
            notificationManager.notify(NOTIFICATION_ID, installBuilder.build());
            Log.i(TAG, "安装准备通知已显示");

        } catch (Exception e) {
            // Any failure building this notification falls back to InstallApk, which starts the
            // installer right away.
            Log.e(TAG, "显示安装准备通知失败: " + e.getMessage(), e);
            // 失败时直接尝试安装
            InstallApk(apkPath);
        }
    }

    /**
     * 安装已下载的APK，缺少安装权限时引导用户授权
     *
     * @param apkPath APK文件路径
     */
    private void InstallApk(String apkPath) {
        // Checks the file first: it must exist, be readable and be non-empty. Each failure goes
        // through ShowDownloadError, which marks the state FAILED.
        Log.i(TAG, "开始安装APK: " + apkPath);

        try {
            // 验证APK文件
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                String message = "APK文件不存在: " + apkPath;
                Log.e(TAG, message);
                ShowDownloadError(message);
                return;
            }

            if (!apkFile.canRead()) {
                String message = "无法读取APK文件: " + apkPath;
                Log.e(TAG, message);
                ShowDownloadError(message);
                return;
            }

            long fileSize = apkFile.length();
            if (fileSize == 0) {
                String message = "APK文件为空: " + apkPath;
                Log.e(TAG, message);
                ShowDownloadError(message);
                return;
            }

            // Integer division: an 800 KB file is logged as 0MB.
            Log.d(TAG, "APK文件验证通过，大小: " + (fileSize / 1024 / 1024) + "MB");

            // 检查安装权限
            if (!CanInstallUnknownApps()) {
                // Parks the path and opens the settings screen. The timer started by
                // RequestInstallPermission later calls showInstallReadyNotification with this path
                // once the toggle is on, or drops it after 30 s.
                Log.w(TAG, "缺少未知来源安装权限，引导用户设置");
                pendingInstallApkPath = apkPath;
                RequestInstallPermission();
                return;
            }

            // 创建安装意图
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from any Context. CLEAR_TOP only affects an
            // existing instance of the target Activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 不使用FLAG_ACTIVITY_CLEAR_TASK，避免清除整个任务栈

            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0+ 使用 FileProvider
                Log.d(TAG, "使用FileProvider方式安装 (Android 7.0+)");
                String authority = context.getPackageName() + ".fileprovider";
                apkUri = FileProvider.getUriForFile(context, authority, apkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Log.d(TAG, "FileProvider Authority: " + authority);
            } else {
                Log.d(TAG, "使用文件URI方式安装 (Android 7.0以下)");
                apkUri = Uri.fromFile(apkFile);
            }

            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            Log.d(TAG, "安装Intent配置完成，URI: " + apkUri.toString());

            // 直接启动安装Intent
            context.startActivity(installIntent);

            // INSTALLING is set after startActivity returns. Until then, a failure leaves the
            // earlier COMPLETED state, or FAILED from the catch blocks.
            Log.i(TAG, "安装Intent已启动，等待用户确认安装");

            // 更新状态为安装中
            currentState = DownloadState.INSTALLING;

            // 更新通知为安装状态（如果通知系统可用）
            try {
                // This changes the shared builder, including the small icon, so later
                // notifications built from it keep the download-done icon.
                if (notificationBuilder != null && notificationManager != null) {
                    notificationBuilder.setContentTitle("准备安装")
                            .setContentText("请在弹出的界面中确认安装")
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setProgress(0, 0, false)
                            .setOngoing(false)
                            .setAutoCancel(true);

                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    Log.d(TAG, "已显示安装提示通知");
                }
            } catch (Exception e) {
                Log.w(TAG, "显示安装通知失败: " + e.getMessage());
            }

        } catch (ActivityNotFoundException e) {
            // Thrown by startActivity when no Activity handles the package-archive intent.
            String message = "找不到安装程序，请检查系统设置: " + e.getMessage();
            Log.e(TAG, message, e);
            ShowDownloadError("找不到安装程序，请检查系统设置");

        } catch (SecurityException e) {
            // Covers a SecurityException thrown while resolving the URI or starting the installer.
            // The user sees a fixed message; the details go to the log.
            String message = "安装权限不足，请检查应用权限设置: " + e.getMessage();
            Log.e(TAG, message, e);
            ShowDownloadError("安装权限不足，请检查应用权限设置");

        } catch (Exception e) {
            String message = "启动安装失败: " + e.getMessage();
            Log.e(TAG, message, e);
            ShowDownloadError(message);
        }
    }

    /**
     * 内部类：下载任务运行器
     * 在后台线程中执行APK下载任务
     */
    private class DownloadRunnable implements Runnable {
        /**
         * Set only through cancel(). CancelDownload and prepareDownloadEnvironment stop the task
         * by interrupting it through its Future instead; the loop checks both signals.
         */
        private volatile boolean isCancelled = false;

        private final String downloadUrl;
        private final String filePath;

        /**
         * The URL and path are fixed per task, so a new download always gets a new runnable rather
         * than reusing this one.
         */
        public DownloadRunnable(String url, String path) {
            this.downloadUrl = url;
            this.filePath = path;
        }

        /**
         * 标记任务为已取消，下载循环会在下一次读取后停止
         */
        public void cancel() {
            Log.d(TAG, "收到下载取消请求");
            isCancelled = true;
        }

        @Override
        public void run() {
            Log.i(TAG, "=== 开始执行下载任务 ===");
            Log.d(TAG, "下载URL: " + downloadUrl);
            // The start notification is posted before connecting, so the user sees "connecting"
            // while the connection opens.
            Log.d(TAG, "保存路径: " + filePath);

            // 立即显示下载开始通知
            mainThreadHandler.post(AppDownloadInstall.this::ShowDownloadStart);

            // Declared outside the try so that the finally block can close and disconnect whatever
            // was opened before a failure.
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            boolean downloadSuccess = false;
            // A non-null errorMessage when the finally block runs means the download failed or was
            // cancelled. The success path never sets it.
            String errorMessage = null;

            try {
                // 步骤1: 建立网络连接
                Log.d(TAG, "正在建立网络连接...");
                // A malformed URL throws MalformedURLException, an IOException, so it ends in the
                // IOException branch below as "文件读写错误".
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                // A fixed User-Agent is sent with every request. Servers that filter by agent see
                // only this value.
                connection.setRequestProperty("User-Agent", "Android-APK-Downloader/1.0");

                // 连接到服务器
                connection.connect();

                // 步骤2: 检查响应状态
                int responseCode = connection.getResponseCode();
                // getResponseCode blocks until the status line arrives, within the connect and
                // read timeouts.
                Log.d(TAG, "服务器响应码: " + responseCode);

                // Only 200 is accepted. Any other code, including a redirect that
                // HttpURLConnection did not follow itself, ends the task through the finally block
                // with that status in the message.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    errorMessage = String.format("服务器响应错误 (HTTP %d): %s", responseCode, connection.getResponseMessage());
                    return;
                }

                // 步骤3: 获取文件信息
                int fileLength = connection.getContentLength();
                // getContentLength is -1 when the length is unknown or above Integer.MAX_VALUE.
                // Then the percentage cannot be computed and only the byte count advances.
                String contentType = connection.getContentType();

                Log.d(TAG, "文件大小: " + (fileLength > 0 ? fileLength / 1024 / 1024 + "MB" : "未知"));
                Log.d(TAG, "内容类型: " + (contentType != null ? contentType : "未知"));

                // 验证内容类型（可选）
                if (contentType != null && !contentType.contains("application")) {
                    // The content-type check only warns. A non-APK body is still saved and handed
                    // to the installer.
                    Log.w(TAG, "警告: 文件类型可能不是APK: " + contentType);
                }

                // 步骤4: 开始下载文件
                Log.d(TAG, "开始下载文件数据...");
                inputStream = connection.getInputStream();
                // Creates or truncates the target file. A path that cannot be opened throws
                // FileNotFoundException, reported as a storage problem.
                outputStream = new FileOutputStream(filePath);

                byte[] buffer = new byte[BUFFER_SIZE];
                long totalBytesRead = 0;
                int bytesRead;
                // Starting at 0 means the first percentage change is posted immediately instead of
                // waiting 500 ms.
                long lastProgressUpdate = 0;
                // -1 lets a first computed value of 0 count as a change and get posted.
                int lastProgress = -1;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // 检查线程中断
                    if (Thread.currentThread().isInterrupted() || this.isCancelled) {
                        // The chunk just read is discarded without writing. The finally block
                        // deletes the partial file and, because of the interrupt or flag, shows no
                        // error.
                        errorMessage = "下载已被用户取消";
                        Log.i(TAG, "下载任务被取消");
                        return;
                    }

                    totalBytesRead += bytesRead;
                    // Published before the write so that UpdateProgress on the main thread always
                    // sees the newest count.
                    downloadedBytes = totalBytesRead; // 供 UpdateProgress 计算速度和剩余时间
                    // Repeats the content length on every chunk, because ShowDownloadStart sets
                    // both counters back to zero when its posted callback runs.
                    totalFileSize = fileLength;
                    outputStream.write(buffer, 0, bytesRead);

                    // 计算并更新进度
                    if (fileLength > 0) {
                        // long arithmetic avoids overflow: 3,000,000 bytes of 20,000,000 gives
                        // 300,000,000 / 20,000,000 = 15.
                        int progress = (int) ((totalBytesRead * 100) / fileLength);
                        // A post happens only when the percentage changed and more than 500 ms
                        // passed, or 100 was reached. Example: 10% posted at t = 0 and 11% at 200
                        // ms is skipped; 13% at 700 ms is posted.
                        long currentTime = System.currentTimeMillis();

                        // 限制进度更新频率，避免过于频繁的UI更新
                        if (progress != lastProgress && (currentTime - lastProgressUpdate > PROGRESS_UPDATE_INTERVAL || progress == 100)) {
                            // 通过Handler在主线程更新UI
                            mainThreadHandler.post(() -> UpdateProgress(progress));

                            lastProgress = progress;
                            lastProgressUpdate = currentTime;

                            // 每10%记录一次日志
                            if (progress % 10 == 0 || progress == 100) {
                                Log.v(TAG, String.format("下载进度: %d%% (%d/%d bytes)", progress, totalBytesRead, fileLength));
                            }
                        }
                    } else {
                        // 无法获取文件大小时，按下载量记录日志
                        if (totalBytesRead % (1024 * 1024) == 0) { // 每MB记录一次
                            // Logs only when the running total lands exactly on a whole-MB
                            // boundary, which depends on the sizes individual reads return.
                            Log.v(TAG, "已下载: " + (totalBytesRead / 1024 / 1024) + "MB");
                        }
                    }
                }

                // 确保所有数据都写入文件
                outputStream.flush();

                // 验证下载的文件
                File downloadedFile = new File(filePath);
                // File.length reads the size from disk after the flush, independent of what the
                // server reported.
                long actualSize = downloadedFile.length();

                Log.i(TAG, "下载完成，文件大小: " + (actualSize / 1024 / 1024) + "MB");

                // A size mismatch only warns. The file is still treated as complete and passed to
                // the installer.
                if (fileLength > 0 && actualSize != fileLength) {
                    Log.w(TAG, String.format("警告: 文件大小不匹配 (期望: %d, 实际: %d)", fileLength, actualSize));
                }

                // An empty body fails the task. The finally block deletes the file and shows this
                // message.
                if (actualSize == 0) {
                    errorMessage = "下载的文件为空";
                    return;
                }

                downloadSuccess = true;

                // 下载成功后在主线程上显示完成通知并启动安装
                mainThreadHandler.post(() -> {
                    // On the main thread, the completion notification is shown first and then the
                    // install starts. InstallApk may instead park the path and open the
                    // unknown-sources settings.
                    ShowDownloadComplete(filePath);
                    Log.i(TAG, "=== 下载任务成功完成 ===");

                    try {
                        InstallApk(filePath);
                    } catch (Exception e) {
                        Log.e(TAG, "启动安装失败: " + e.getMessage(), e);
                        ShowDownloadError("安装启动失败: " + e.getMessage());
                    }
                });

            } catch (SocketTimeoutException e) {
                // These handlers must come before IOException because SocketTimeoutException,
                // UnknownHostException, ConnectException and FileNotFoundException all extend it.
                Log.e(TAG, "下载超时: " + e.getMessage());
                errorMessage = "网络连接超时，请检查网络状态后重试";
            } catch (UnknownHostException e) {
                Log.e(TAG, "域名解析失败: " + e.getMessage());
                errorMessage = "无法连接到服务器，请检查网络连接";
            } catch (ConnectException e) {
                Log.e(TAG, "连接被拒绝: " + e.getMessage());
                errorMessage = "服务器连接被拒绝，请稍后重试";
            } catch (FileNotFoundException e) {
                // Here FileNotFoundException usually comes from FileOutputStream failing to open
                // the target path.
                Log.e(TAG, "文件路径错误: " + e.getMessage());
                errorMessage = "无法创建下载文件，请检查存储权限";
            } catch (IOException e) {
                Log.e(TAG, "IO异常: " + e.getMessage(), e);
                errorMessage = "文件读写错误: " + e.getMessage();
            } catch (Exception e) {
                Log.e(TAG, "下载过程中发生未知异常: " + e.getMessage(), e);
                errorMessage = "下载失败: " + e.getMessage();
            } finally {
                // 清理资源
                Log.d(TAG, "正在清理下载资源...");

                // Flushes and closes the streams on every exit path, including early returns. A
                // close failure is logged and does not replace the download's own error.
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "关闭流时发生异常: " + e.getMessage());
                }

                if (connection != null) {
                    // Releases the connection even after an error response or a cancellation.
                    connection.disconnect();
                }

                // 如果下载失败，清理不完整的文件并显示错误
                if (errorMessage != null) {
                    // Only failed or cancelled runs delete the file, so a finished APK stays for
                    // the installer.
                    if (!downloadSuccess) {
                        try {
                            File incompleteFile = new File(filePath);
                            if (incompleteFile.exists()) {
                                boolean deleted = incompleteFile.delete();
                                Log.d(TAG, "清理不完整文件: " + filePath + ", 结果: " + deleted);
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "清理不完整文件失败: " + e.getMessage());
                        }
                    }

                    // 在主线程上显示错误通知（用户取消的不算失败：CancelDownload 已记为已取消并隐藏了通知）
                    final String finalErrorMessage = errorMessage;
                    // isInterrupted does not clear the flag, so a task cancelled through its
                    // Future still reads true here. No error notification is posted, and CANCELLED
                    // set by CancelDownload stays.
                    if (!Thread.currentThread().isInterrupted() && !this.isCancelled) {
                        mainThreadHandler.post(() -> {
                            ShowDownloadError(finalErrorMessage);
                            Log.e(TAG, "=== 下载任务失败: " + finalErrorMessage + " ===");
                        });
                    }
                }

                // Logged on every exit path, including success, errors, cancellation and the early
                // HTTP-status return.
                Log.d(TAG, "下载任务资源清理完成");
            }
        }

    }
}

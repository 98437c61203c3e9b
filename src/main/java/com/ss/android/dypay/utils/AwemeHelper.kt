/*
 * Decides whether the aweme app or one of two related packages can handle a payment deep link,
 * opens an app-store or browser download page when needed, and collects a package's install
 * details as JSON. getAwemeAvailability tries packages in a fixed order through isAppUsable, which
 * checks that the package is installed, that a view intent for its URL resolves, and optionally
 * that its version is high enough. When checkMiuiRom is true, requestPraise fetches the store link
 * from a server on a background thread. PraiseCallback stores that link in marketDyScheme and
 * clears praiseInProgress, so both fields are shared with that worker thread.
 */
package com.ss.android.dypay.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.ss.android.dypay.R
import com.ss.android.dypay.activity.DyPayEntranceActivity
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.base.config.DyPayConfig
import com.ss.android.dypay.base.net.HttpCallback
import com.ss.android.dypay.base.net.HttpPostTask
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AwemeHelper {

    enum class AwemeAvailability {
        AWEME_AVAILABLE, AWEME_LITE_AVAILABLE, AWEME_HOTSOON_AVAILABLE, UNAVAILABLE
    }

    /**
     * Cache for checkMiuiRom; miuiChecked is set only when the class lookup fails, so after a
     * failure later calls skip the lookup.
     */
    var miuiChecked = false
    var miuiRom = false
    /**
     * Store deep link from the server. It stays empty until a response carries a non-empty
     * deep_link, and it is volatile because PraiseCallback writes it from the request thread.
     */
    @Volatile
    var marketDyScheme = ""
    @Volatile
    var praiseInProgress = false

    /**
     * Returns true only if all three checks pass: getApplicationInfo succeeds, an ACTION_VIEW
     * intent for url resolves, and the version gate holds. A null context fails the first two
     * checks.
     */
    fun isAppUsable(context: Context?, packageName: String, url: String,
        minVersion: Long? = null): Boolean {
        // Check if app exists
        val installed = try {
            context?.packageManager?.getApplicationInfo(packageName, 0) != null
        } catch (e: Exception) {
            false
        }
        // Check if url works
        val deeplinkValid = context?.run {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.resolveActivity(packageManager) != null
        } ?: false
        // Check app version
        var versionOkay = true
        // The gate applies only when minVersion is given, the installed code can be read, and both
        // numbers have the same count of digits. Example: with minVersion 230900, a code of 230850
        // gives false and 230901 gives true, while a seven-digit code such as 1000000 is not
        // compared and leaves versionOkay true.
        if (minVersion != null) {
            val versionCode = if (context == null || packageName.isNullOrEmpty()) {
                null
            } else {
                try {
                    val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                    // longVersionCode exists from API 28; older releases only expose the int
                    // versionCode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfo.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        packageInfo.versionCode.toLong()
                    }
                } catch (e: Exception) {
                    null
                }
            }
            if (versionCode != null && versionCode.toString().length ==
                minVersion.toString().length) {
                versionOkay = versionCode >= minVersion
            }
        }
        return installed && deeplinkValid && versionOkay
    }

    fun isAppAvailable(context: Context?, launchScheme: String?): Boolean {
        val scheme = (if (launchScheme.isNullOrEmpty()) null else launchScheme)
                ?: DyPayEntranceActivity.getDefaultScheme()
        return isAppUsable(context, "com.ss.android.ugc.aweme", scheme, when (scheme) {
            "dypay://aweme" -> {
                if (DyPayConfig.checkAwemeVersion) 230900L else null
            }
            else -> null
        })
    }

    /**
     * Returns the first usable candidate in priority order: the main package with the default
     * scheme, then the lite package, then com.ss.android.ugc.live, each tried with its own fixed
     * deep link.
     */
    fun getAwemeAvailability(context: Context?): AwemeAvailability {
        if (isAppAvailable(context, null)) {
            return AwemeAvailability.AWEME_AVAILABLE
        }
        if (isAppUsable(context, "com.ss.android.ugc.aweme.lite",
                        "ttcjpay://dypay/awemelite")) {
            return AwemeAvailability.AWEME_LITE_AVAILABLE
        }
        if (isAppUsable(context, "com.ss.android.ugc.live",
                        "dypay8663://dypay/cashier")) {
            return AwemeAvailability.AWEME_HOTSOON_AVAILABLE
        }
        return AwemeAvailability.UNAVAILABLE
    }

    /**
     * When checkMiuiRom is true, uses the server-provided link. If none has been fetched yet, it
     * starts a prefetch and returns false, and the callback opens the link once it arrives.
     * Otherwise it opens the standard market details URL.
     */
    fun openAwemeMarket(activity: Activity): Boolean {
        val uri = if (checkMiuiRom()) {
            if (marketDyScheme.isEmpty()) {
                requestPraise(activity, true)
                return false
            } else {
                marketDyScheme
            }
        } else {
            "market://details?id=com.ss.android.ugc.aweme"
        }
        return openUrl(activity, uri)
    }

    /**
     * Starts the URI in a new task if any activity can handle it. Otherwise it offers a chooser
     * for the fixed web download page, and returns false only if neither intent resolves.
     */
    fun openUrl(activity: Activity, uri: String): Boolean {
        val marketIntent = Intent(Intent.ACTION_VIEW)
        marketIntent.data = Uri.parse(uri)
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return if (marketIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(marketIntent)
            true
        } else {
            // 跳转h5下载
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://pay-download.example/cashdesk/download"))
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(Intent.createChooser(intent,
                        activity.getString(R.string.dypay_download_with_browser)))
                true
            } else {
                false
            }
        }
    }

    /**
     * Detects the ROM by whether the class miui.os.Build can be loaded.
     */
    fun checkMiuiRom(): Boolean {
        if (!miuiChecked) {
            try {
                Class.forName("miui.os.Build")
                miuiRom = true
            } catch (e: Exception) {
                miuiChecked = true
            }
        }
        return miuiRom
    }

    /**
     * Posts the JSON request on a new thread and returns at once, and the result arrives in
     * PraiseCallback. It does nothing when checkMiuiRom is false or a prefetch is pending, and
     * only a prefetch call sets praiseInProgress.
     */
    fun requestPraise(activity: Activity, isPrefetch: Boolean) {
        if (!checkMiuiRom() || praiseInProgress) return
        praiseInProgress = isPrefetch
        val bodyObj = JSONObject()
        bodyObj.put("app_id", "YOUR_APP_ID")
        bodyObj.put("source", "caijing")
        bodyObj.put("package_name", "com.ss.android.ugc.aweme")
        bodyObj.put("token", "YOUR_TOKEN")
        bodyObj.put("source_package_name", activity.packageName)
        val body = bodyObj.toString()
        val callback = PraiseCallback(isPrefetch, activity)
        val thread = Thread(HttpPostTask(DyPayConfig.deepLinkUrl(activity), null, body,
                callback))
        thread.start()
    }

    /**
     * Returns null for a null context or empty package name, and an empty object when the package
     * cannot be found. Otherwise it adds fields one by one and returns whatever it has if a put
     * throws. Dates use the default locale, and a formatting failure stores an empty string.
     */
    fun getAppInfoJson(context: Context?, packageName: String): JSONObject? {
        if (context == null || packageName.isEmpty()) return null
        val result = JSONObject()
        val packageInfo = try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            return result
        }

        try {
            result.put("version_code", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            })
            result.put("version_name", packageInfo.versionName)
        } catch (e: Exception) {
            return result
        }

        val firstInstallTime = try {
            (SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(
                    Date(packageInfo.firstInstallTime))
        } catch (e: Exception) {
            ""
        }
        try {
            result.put("first_install_time", firstInstallTime)
        } catch (e: Exception) {
            return result
        }

        val lastUpdateTime = try {
            (SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(
                    Date(packageInfo.lastUpdateTime))
        } catch (e: Exception) {
            ""
        }
        try {
            result.put("last_update_time", lastUpdateTime)
        } catch (e: Exception) {
            // ignored
        }
        return result
    }

    /**
     * Receives the outcome of requestPraise's HTTP call; both outcomes clear praiseInProgress and
     * log an analytics event.
     */
    class PraiseCallback(private val isPrefetch: Boolean, private val activity: Activity) :
        HttpCallback {

        override fun onFailure(msg: String) {
            praiseInProgress = false
            val logData = JSONObject()
            logData.put("result", "0")
            logData.put("is_prefetch", if (isPrefetch) "0" else "1")
            AnalyticsLogger.logEvent("out_wallet_cashier_fetch_deeplink_result", logData)
        }

        override fun onSuccess(response: String) {
            praiseInProgress = false
            try {
                val answer = JSONObject(response)
                // Only code 0 counts as success. A missing or empty deep_link keeps the earlier
                // stored link, and a prefetch then opens whatever is stored. Malformed JSON is
                // swallowed, so the event below is still logged with result 1.
                if (answer.optInt("code") == 0) {
                    answer.optJSONObject("data")?.optString("deep_link")?.run {
                        this.ifEmpty { null }
                    }?.run {
                        marketDyScheme = this
                    }
                    if (isPrefetch && !marketDyScheme.isEmpty()) {
                        openUrl(activity, marketDyScheme)
                    }
                }
            } catch (e: Exception) {
            }
            val logData = JSONObject()
            logData.put("result", "1")
            logData.put("is_prefetch", if (isPrefetch) "0" else "1")
            logData.put("market_dy_scheme", marketDyScheme)
            AnalyticsLogger.logEvent("out_wallet_cashier_fetch_deeplink_result", logData)
        }
    }
}

/*
 * Opens a URL with ACTION_VIEW and reports the outcome to the activity. It gives code "0" with the
 * success text when an activity handles the URL, and code "2" with the failure text when none
 * resolves or any exception is thrown.
 */
package com.ss.android.dypay.activity

import android.content.Intent
import android.net.Uri
import com.ss.android.dypay.R
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.utils.AwemeHelper
import org.json.JSONObject

class OpenUrlTask(
    val activity: DyPayEntranceActivity,
    val url: String,
    val variant: AwemeHelper.AwemeAvailability,
) : Runnable {
    override fun run() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val parsed = Uri.parse(url)
            // Any scheme containing http, including https, is opened unchanged; every other scheme
            // is swapped for the host scheme of the variant.
            val uri = if (parsed.scheme?.contains("http") == true) {
                Uri.parse(url)
            } else {
                val scheme = parsed.scheme
                // 去掉原 scheme，换成对应宿主的 scheme
                val rest = scheme?.let { url.substring(it.length) }
                val prefix = when (variant) {
                    AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE -> "snssdk2329"
                    AwemeHelper.AwemeAvailability.AWEME_HOTSOON_AVAILABLE -> "snssdk8663"
                    else -> "snssdk1128"
                }
                Uri.parse(prefix + rest)
            }
            intent.data = uri
            // A handler is checked for first, so a missing app gives the failure result instead of
            // an exception from startActivity.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
                AnalyticsLogger.logEvent("out_wallet_cashier_out_to_in", JSONObject())
                activity.showResult(
                    "0",
                    activity.getString(R.string.dypay_goto_dy_success)
                )
            } else {
                AnalyticsLogger.logError("宿主包名解析异常，打开url失败")
                activity.showResult(
                    "2",
                    activity.getString(R.string.dypay_goto_dy_fail)
                )
            }
        } catch (e: Exception) {
            AnalyticsLogger.logError("打开url异常")
            activity.showResult(
                "2",
                activity.getString(R.string.dypay_goto_dy_fail)
            )
        }
    }
}

/*
 * Runs on a worker thread started by LaunchDetectLambda. It looks up app info for the package that
 * matches the variant, stores that info in activity.failParams and logs it. When no info comes
 * back, nothing is stored or logged.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.utils.AppInfoProvider
import com.ss.android.dypay.utils.AwemeHelper
import org.json.JSONObject

class DetectFailReasonTask(
    val activity: DyPayEntranceActivity,
    val variant: AwemeHelper.AwemeAvailability,
) : Runnable {
    override fun run() {
        val pkg = when (variant) {
            AwemeHelper.AwemeAvailability.AWEME_LITE_AVAILABLE -> "com.ss.android.ugc.aweme.lite"
            AwemeHelper.AwemeAvailability.AWEME_HOTSOON_AVAILABLE -> "com.ss.android.ugc.live"
            else -> "com.ss.android.ugc.aweme"
        }
        val params = AppInfoProvider.getAppInfo(activity, pkg) ?: return
        activity.failParams = params
        val log = JSONObject()
        try {
            log.put("from", "fail_reason_detect")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The entries become one list string, so {a=1, b=2} gives "[a#1, b#2]".
        val joined = params.entries.map { (k, v) -> "$k#$v" }.toString()
        try {
            log.put("extra_params", joined)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AnalyticsLogger.log(log)
    }
}

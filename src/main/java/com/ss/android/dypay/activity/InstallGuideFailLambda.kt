/*
 * Failure callback for launching DyPayInstallGuideActivity from PayActionLambda; it logs the
 * failure reason and ends the flow with result code "2" and the system error text.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.R
import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

class InstallGuideFailLambda(val activity: DyPayEntranceActivity) : (String) -> Unit {
    override fun invoke(reason: String) {
        val log = JSONObject()
        try {
            log.put("from", "start_activity_exception: $reason with install guide intent")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AnalyticsLogger.log(log)
        activity.showResult(
            "2",
            activity.getString(R.string.dypay_system_error)
        )
    }
}

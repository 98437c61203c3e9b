/*
 * Failure callback for the last launch attempt made after the target intent fails. It logs the
 * reason captured at construction, not the message it receives, and shows result code "2" with the
 * system error text.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.R
import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

class DefaultIntentFailLambda(
    val activity: DyPayEntranceActivity,
    val reason: String,
) : (String) -> Unit {
    override fun invoke(message: String) {
        val log = JSONObject()
        try {
            log.put("from", "start_activity_exception: $reason with default intent")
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

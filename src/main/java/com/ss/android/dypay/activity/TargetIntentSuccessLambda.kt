/*
 * A no-argument function object that writes a logcat line, not an event, with the payInfo started
 * through the default intent and the entrance's targetIntentFailed flag as it is when invoked.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

/** Reports that the default intent started after the target intent failed. */
class TargetIntentSuccessLambda(val activity: DyPayEntranceActivity, val payInfo: String) : () -> Unit {
    override fun invoke() {
        AnalyticsLogger.log(JSONObject().apply {
            put("from", "start_activity_success: $payInfo with default intent")
            put("target_intent_failed", activity.targetIntentFailed)
        })
    }
}

/*
 * Failure callback for the target intent. It flags the activity and logs the reason, then retries
 * with the intent from buildTargetIntent, using TargetIntentSuccessLambda and a
 * DefaultIntentFailLambda that carries the first reason.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.AnalyticsContext
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.base.config.PayResponse
import com.ss.android.dypay.utils.AwemeHelper
import com.ss.android.dypay.utils.JsonUtils
import org.json.JSONObject

class TargetIntentFailLambda(
    val activity: DyPayEntranceActivity,
    val payResponse: PayResponse?,
    val variant: AwemeHelper.AwemeAvailability,
    val payInfo: String
) : (String) -> Unit {
    override fun invoke(reason: String) {
        activity.targetIntentFailed = true
        val log = JSONObject()
        try {
            log.put("from", "start_activity_exception: $reason with target intent")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AnalyticsLogger.log(log)
        JsonUtils.startActivityWithCallbacks(
            activity,
            activity.buildTargetIntent(payResponse, variant),
            2000,
            TargetIntentSuccessLambda(activity, payInfo),
            DefaultIntentFailLambda(activity, reason)
        )
        // After the retry call is made, this marks the current analytics context, when there is
        // one, as intent type 4.
        AnalyticsContext.current?.eventParams?.put("intent_type", 4)
    }
}

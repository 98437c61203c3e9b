/*
 * Reports a failed H5 activity start during continued payment to AnalyticsLogger, as one from
 * field embedding the failure message.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

internal object H5ContinuePayFailReporter : (String) -> Unit {
    override fun invoke(failMsg: String) {
        AnalyticsLogger.report(JSONObject().apply {
            try {
                put("from", "start_activity_exception: $failMsg with h5 intent by continue pay")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}

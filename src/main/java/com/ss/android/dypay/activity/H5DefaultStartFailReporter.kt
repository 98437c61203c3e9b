/*
 * Reports a failed default H5 activity start to AnalyticsLogger, as one from field embedding the
 * failure message.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

internal object H5DefaultStartFailReporter : (String) -> Unit {
    override fun invoke(failMsg: String) {
        AnalyticsLogger.report(JSONObject().apply {
            try {
                put("from", "start_activity_exception: $failMsg with h5 intent by default")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}

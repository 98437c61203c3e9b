/*
 * A no-argument function object that logs the show event with the entrance's startTime as
 * start_time.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

/** Reports that the install guide is shown. */
class InstallGuideResultLambda(val activity: DyPayEntranceActivity) : () -> Unit {
    override fun invoke() {
        AnalyticsLogger.logEvent("out_wallet_cashier_install_guide_show", JSONObject().apply {
            put("start_time", activity.startTime)
        })
    }
}

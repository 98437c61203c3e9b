/*
 * A CountDownTimer whose ticks do nothing; only onFinish acts, reporting loading_timeout with
 * timeoutMs and then hiding the entrance's loading. millisInFuture alone sets when onFinish runs,
 * and timeoutMs is reported as given, so the two need not match.
 */
package com.ss.android.dypay.activity

import android.os.CountDownTimer
import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

/** When the Douyin app does not hide the loading view within the timeout, the view goes away. */
class LoadingTimeoutTimer(
    val activity: DyPayEntranceActivity,
    millisInFuture: Long,
    val timeoutMs: Long,
    countDownInterval: Long,
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        AnalyticsLogger.report(JSONObject().apply {
            put("from", "loading_timeout")
            put("timeout", timeoutMs)
        })
        activity.cancelLoading()
    }
}

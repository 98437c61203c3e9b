/*
 * dispatch is the single exit: it stops the countdown, then reports the event unless it repeats
 * the current state. onResult counts every result, even one whose state repeats. remainingMillis
 * starts from the response's timeout seconds, or 30 when they are absent or not positive, so 5
 * gives 5000.
 */
package com.ss.android.dypay.utils

import android.os.Bundle
import android.os.CountDownTimer
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.base.config.PayResponse
import org.json.JSONObject

/**
 * Follows the Douyin app's pay popup: the results it sends back and a countdown while it is being called.
 */
class PayResultListener(val response: PayResponse?) {
    var timer: CountDownTimer? = null
    var state = "IDLE"
    var count = 0
    var startMillis = System.currentTimeMillis()
    var remainingMillis = (response?.timeout?.seconds?.takeIf { it > 0 } ?: 30) * 1000L

    /** An event that ends the wait: the countdown stops and the event is reported once per state. */
    fun dispatch(event: String, data: Bundle?) {
        timer?.cancel()
        timer = null
        // RESULT_0 arriving twice still stops the timer the second time but reports nothing more.
        if (state == event) return
        state = event
        AnalyticsLogger.report(JSONObject().apply {
            put("from", "pay_result_listener_$event")
            put("count", count)
            put("duration", System.currentTimeMillis() - startMillis)
            data?.getString("msg")?.let { put("msg", it) }
        })
    }

    fun onResult(code: Int, data: Bundle?) {
        count++
        dispatch("RESULT_$code", data)
    }
}

/*
 * Every event goes through the four-argument logEvent. It adds host_pkg_name, taken from the given
 * context or else from the package name setup stored, plus a non-negative duration. Then it
 * records the name, writes logcat and forwards the event to PayConfig.eventCallback when one is
 * set. report uses the same path under a fixed event name.
 */
package com.ss.android.dypay.base

import android.content.Context
import android.util.Log
import com.ss.android.dypay.core.PayConfig
import org.json.JSONObject

/**
 * The SDK's log: lines go to logcat, events also to the caller's event callback. The names of the events
 * logged so far are handed on to the Douyin app.
 */
object AnalyticsLogger {
    private const val TAG = "DyPay"
    var eventNames: MutableList<String>? = mutableListOf()
    private var packageName = ""

    fun setup(context: Context?) {
        packageName = context?.packageName ?: ""
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun log(message: JSONObject) = log(message.toString())

    fun logError(message: String) {
        Log.e(TAG, message)
    }

    fun logEvent(event: String, params: JSONObject) = logEvent(null, event, params, -1L)

    /** duration is put into the params when it is not negative. */
    fun logEvent(context: Context?, event: String, params: JSONObject, duration: Long) {
        // JSONObject.put can throw; the failure is swallowed so the event is still recorded and
        // forwarded without that field.
        try {
            params.put("host_pkg_name", context?.packageName ?: packageName)
            if (duration >= 0) params.put("duration", duration)
        } catch (e: Exception) {
        }
        // PayTask clears this list when each payment starts, so it holds only the current
        // payment's names.
        eventNames?.add(event)
        Log.i(TAG, "event $event $params")
        PayConfig.eventCallback?.onEvent(event, params)
    }

    fun report(params: JSONObject) = logEvent("out_wallet_cashier_sdk_report", params)

    fun report(event: String, params: JSONObject) = logEvent(event, params)
}

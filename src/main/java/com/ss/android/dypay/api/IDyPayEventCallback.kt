/*
 * AnalyticsLogger.logEvent calls onEvent after host_pkg_name and any duration are put into the
 * params.
 */
package com.ss.android.dypay.api

import org.json.JSONObject

/**
 * Receives the SDK's analytics events (set through DyPay.setDyPayCallback).
 */
fun interface IDyPayEventCallback {
    fun onEvent(event: String, params: JSONObject)
}

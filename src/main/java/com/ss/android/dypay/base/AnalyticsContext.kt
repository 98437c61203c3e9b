/*
 * PayTask.execute makes a new one for each payment with a random session id, and current holds it
 * process-wide until the next payment replaces it.
 */
package com.ss.android.dypay.base

/** The running payment's session values that are handed on to the Douyin app with its intent. */
class AnalyticsContext(
    val clientSessionId: String,
    val cjAppId: String,
    val cjSource: String,
    val merchantId: String,
    val baselineTime: Long,
    val eventParams: MutableMap<String, Any?>?,
) {
    companion object {
        var current: AnalyticsContext? = null
    }
}

/*
 * submitOrder posts the order ids, scene, host package, SDK version and device id as JSON from a
 * new thread. It parses the answer there, and on success stores the data object as a PayResponse
 * under "partnerId|appId", so partner p1 and app a1 give "p1|a1". queryResponse reads that store,
 * so it gives null until an accepted answer for the pair arrives, and again after a failed
 * resubmit.
 */
package com.ss.android.dypay.base.config

import android.app.Activity
import com.ss.android.dypay.api.DyPay
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.base.SdkConfig
import com.ss.android.dypay.base.async.UiHandler
import com.ss.android.dypay.base.net.HttpCallback
import com.ss.android.dypay.base.net.HttpPostTask
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Submits orders to the pay server and keeps each order's answer, per merchant and app, for queryResponse.
 */
object PayManager {
    /**
     * A concurrent map, because the worker thread writes it while the UI thread may read it.
     */
    private val responses = ConcurrentHashMap<String, PayResponse>()

    fun queryResponse(partnerId: String, appId: String): PayResponse? = responses["$partnerId|$appId"]

    /**
     * The callback runs on the UI thread with true when the server accepted the order. useCache is not
     * read: every order goes to the server.
     */
    fun submitOrder(activity: Activity, request: PayOrderRequest, useCache: Boolean, callback: (Boolean) -> Unit) {
        val key = "${request.partnerId}|${request.appId}"
        // Dropping the old answer first means a rejected or failed resubmit leaves no stale
        // response behind.
        responses.remove(key)
        val body = JSONObject().apply {
            put("partner_id", request.partnerId)
            put("app_id", request.appId)
            put("prepay_id", request.prepayId)
            put("scene", request.scene)
            put("package_name", activity.packageName)
            put("sdk_version", DyPay.getSdkVersion())
            put("did", SdkConfig.getDeviceId())
        }.toString()
        Thread(HttpPostTask(DyPayConfig.orderUrl(activity), null, body, object : HttpCallback {
            override fun onSuccess(response: String) {
                val ok = try {
                    val answer = JSONObject(response)
                    // A missing code reads as -1, so only an explicit 0 counts as accepted. A
                    // missing data object becomes an empty one, which gives a PayResponse whose
                    // parts are all null.
                    if (answer.optInt("code", -1) == 0) {
                        responses[key] = PayResponse(answer.optJSONObject("data") ?: JSONObject())
                        true
                    } else {
                        AnalyticsLogger.logError("submit order: ${answer.optString("msg")}")
                        false
                    }
                } catch (e: Exception) {
                    AnalyticsLogger.logError("submit order: bad answer")
                    false
                }
                UiHandler.handler.post { callback(ok) }
            }

            override fun onFailure(msg: String) {
                AnalyticsLogger.logError("submit order: $msg")
                UiHandler.handler.post { callback(false) }
            }
        })).start()
    }
}

/*
 * execute checks the caller's page and refuses a second call within a second. It then stores the
 * callback and pay info in PayConfig, resets the logged event names and starts a new
 * AnalyticsContext. Finally it opens the entrance with the pay info as a JSON string, the start
 * time and the loading flag. A refused call answers the callback at once with a failed result and
 * starts nothing; with a null callback it is silent.
 */
package com.ss.android.dypay.core

import android.app.Activity
import android.content.Intent
import com.ss.android.dypay.activity.DyPayEntranceActivity
import com.ss.android.dypay.api.DyPayConstant
import com.ss.android.dypay.api.IDyPayResultCallback
import com.ss.android.dypay.base.AnalyticsContext
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.utils.JsonUtils
import java.util.UUID

/**
 * One payment: starts DyPayEntranceActivity with the pay info; the activity hands the result to the callback.
 */
class PayTask(
    val activity: Activity?,
    val payInfo: Map<String, String>,
    val callback: IDyPayResultCallback?,
    val isShowLoading: Boolean,
    val isMapApi: Boolean,
) {
    companion object {
        /** When the running payment started; 0 when none runs. */
        var lastPayTime = 0L
    }

    fun execute() {
        if (activity == null || activity.isFinishing) {
            callback?.onResult(DyPayConstant.getErrorResult("activity is null or finishing"))
            return
        }
        val now = System.currentTimeMillis()
        // A second call while the first payment's page is still starting is a repeated click.
        if (now - lastPayTime < 1000L) {
            callback?.onResult(DyPayConstant.getErrorResult("pay is in progress"))
            return
        }
        lastPayTime = now
        PayConfig.resultCallback = callback
        PayConfig.pendingPayInfo = payInfo
        AnalyticsLogger.eventNames?.clear()
        AnalyticsLogger.setup(activity)
        AnalyticsContext.current = AnalyticsContext(
            UUID.randomUUID().toString(), PayConfig.appId ?: payInfo["appid"] ?: "", "outer_pay",
            payInfo["partnerid"] ?: "", now, mutableMapOf("is_map_api" to isMapApi)
        )
        val intent = Intent(activity, DyPayEntranceActivity::class.java)
            .putExtra("payInfo", JsonUtils.fromMap(payInfo).toString())
            .putExtra("startTime", now)
            .putExtra("showLoading", isShowLoading)
        activity.startActivity(intent)
    }
}

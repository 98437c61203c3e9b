/*
 * Monitor callback that logs the start result code tagged with its source. On Android 14 and later
 * it then removes the activity's result monitor from its Instrumentation.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.app.Instrumentation
import android.os.Build
import android.os.Bundle
import com.ss.android.dypay.base.AnalyticsLogger
import com.ss.android.dypay.utils.MonitorCallback
import org.json.JSONObject

class MonitorStartCallback(
    val activity: DyPayEntranceActivity,
    val source: String,
) : MonitorCallback {
    override fun onCallback(code: Int, bundle: Bundle?) {
        val log = JSONObject()
        try {
            // The source is part of the tag, so source "x" gives monitor_start_callback_from_x.
            log.put("from", "monitor_start_callback_from_$source")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            log.put("code", code)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AnalyticsLogger.log(log)

        // Android 14+ 上移除 monitor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.resultMonitor?.let { monitor ->
                if (activity.instrumentation == null) {
                    // The Instrumentation is read by reflection once and cached on the activity;
                    // any failure leaves it null, and then the monitor is not removed.
                    activity.instrumentation = try {
                        val field = Activity::class.java.getDeclaredField("mInstrumentation")
                        field.isAccessible = true
                        field.get(activity) as? Instrumentation
                    } catch (e: Throwable) { null }
                }
                activity.instrumentation?.removeMonitor(monitor)
            }
        }
    }
}

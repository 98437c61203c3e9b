/*
 * Returning null from onStartActivity lets the start go ahead. The callback always gets code 0,
 * with the intent's extras or null.
 */
package com.ss.android.dypay.utils

import android.app.Instrumentation
import android.content.Intent

/** Sees every activity start of the process and tells the callback, without blocking the start. */
class DyActivityResultMonitor(val callback: MonitorCallback) : Instrumentation.ActivityMonitor() {
    override fun onStartActivity(intent: Intent?): Instrumentation.ActivityResult? {
        callback.onCallback(0, intent?.extras)
        return null
    }
}

/*
 * DyActivityResultMonitor calls onCallback with code 0 and the starting intent's extras.
 */
package com.ss.android.dypay.utils

import android.os.Bundle

interface MonitorCallback {
    fun onCallback(code: Int, bundle: Bundle?)
}

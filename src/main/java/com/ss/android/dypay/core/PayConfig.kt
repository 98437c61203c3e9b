/*
 * PayTask.execute fills resultCallback and pendingPayInfo for each payment, AnalyticsLogger reads
 * eventCallback, and PayTask prefers appId over the payInfo's appid. As one object, it holds one
 * payment at a time.
 */
package com.ss.android.dypay.core

import com.ss.android.dypay.api.IDyPayEventCallback
import com.ss.android.dypay.api.IDyPayResultCallback

/**
 * Process-wide state of the running payment; DyPayEntranceActivity clears it when it is destroyed.
 */
object PayConfig {
    var appId: String? = null
    var eventCallback: IDyPayEventCallback? = null
    var resultCallback: IDyPayResultCallback? = null
    /** A scheme that replaces the default entrance scheme when not empty. */
    var sdkScheme = ""
    var pendingPayInfo: Map<String, String>? = null
}

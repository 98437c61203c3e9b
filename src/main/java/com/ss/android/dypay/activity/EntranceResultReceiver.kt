/*
 * Passes a result code and bundle to the entrance activity's payResultListener, holding the
 * activity only weakly.
 */
package com.ss.android.dypay.activity

import android.os.Bundle
import android.os.ResultReceiver
import java.lang.ref.WeakReference

internal class EntranceResultReceiver(entranceActivity: DyPayEntranceActivity) : ResultReceiver(null) {
    var activityRef: WeakReference<DyPayEntranceActivity>? = WeakReference(entranceActivity)

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        try {
            // If the activity was collected or the reference cleared, the result is silently
            // dropped.
            val entranceActivity = activityRef?.get() ?: return
            entranceActivity.payResultListener?.onResult(resultCode, resultData)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

/*
 * Its handler is on the main looper, so cancelLoading runs on the UI thread whatever the code or
 * data. The weak reference lets a gone entrance be collected, and then the call does nothing.
 */
package com.ss.android.dypay.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import java.lang.ref.WeakReference

/** The Douyin app calls it once its cashier shows: the entrance's loading view goes away. */
class HideLoadingReceiver : ResultReceiver(Handler(Looper.getMainLooper())) {
    var activityRef: WeakReference<DyPayEntranceActivity>? = null

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        activityRef?.get()?.cancelLoading()
    }
}

/*
 * PayManager posts its order callbacks here so they run on the UI thread.
 */
package com.ss.android.dypay.base.async

import android.os.Handler
import android.os.Looper

object UiHandler {
    val handler = Handler(Looper.getMainLooper())
}

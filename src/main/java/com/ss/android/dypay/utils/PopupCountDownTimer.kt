/*
 * Ticks every second and writes the time left back to the listener. onFinish sets it to zero and
 * dispatches POPUP_TIMEOUT_ followed by triggerFrom.
 */
package com.ss.android.dypay.utils

import android.os.CountDownTimer

/** Counts down what is left of the popup's wait; at the end the listener gets a timeout. */
class PopupCountDownTimer(
    val listener: PayResultListener,
    val triggerFrom: String,
    val startMillis: Long,
    remainingMillis: Long,
) : CountDownTimer(remainingMillis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        listener.remainingMillis = millisUntilFinished
    }

    override fun onFinish() {
        listener.remainingMillis = 0
        listener.dispatch("POPUP_TIMEOUT_$triggerFrom", null)
    }
}

/*
 * Dialog action that retries the payment with the activity's current response and the pay info
 * captured at construction, then hides the dialog.
 */
package com.ss.android.dypay.activity

import com.ss.android.dypay.views.LoadingView

class RetryPayLambda(
        val activity: DyPayEntranceActivity,
        val payInfo: String,
        val dialog: LoadingView,
) : (Boolean) -> Unit {

    override fun invoke(confirmed: Boolean) {
        activity.retryPay(activity.getPayResponse(), payInfo)
        dialog.hide()
    }
}

/*
 * Deferred call that shows the captured message through showError.
 */
package com.ss.android.dypay.activity

class ShowErrorLambda(
    val activity: DyPayEntranceActivity,
    val message: String,
) : () -> Unit {
    override fun invoke() {
        activity.showError(message)
    }
}

/*
 * Sets the text even when it is null or empty, so an earlier message is always replaced.
 * ConfirmAction calls it before adding a hint.
 */
package com.ss.android.dypay.views

/** Puts the timeout's title into the loading's message line; an empty title hides the line. */
class TitleBinder(val loading: LoadingView, val title: String?) : () -> Unit {
    override fun invoke() {
        loading.messageView?.text = title
        loading.messageView?.visibility = if (title.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }
}

/*
 * Runs TitleBinder first, so a null, non-text or empty hint leaves just the title. Otherwise the
 * message becomes title, newline and hint, or the hint alone when the title is empty.
 */
package com.ss.android.dypay.views

/** Binds the title, then adds the hint (when there is one) below it. */
class ConfirmAction(val loading: LoadingView, val binder: TitleBinder) : (Any?) -> Unit {
    override fun invoke(hint: Any?) {
        binder.invoke()
        val text = (hint as? CharSequence)?.takeIf { it.isNotEmpty() } ?: return
        loading.messageView?.apply {
            this.text = if (binder.title.isNullOrEmpty()) text else "${binder.title}\n$text"
            visibility = android.view.View.VISIBLE
        }
    }
}

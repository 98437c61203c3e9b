/*
 * Any other holder of the ObjectRef sees the hint once run has finished. ConfirmAction fits the
 * action's (Any?) -> Unit shape.
 */
package com.ss.android.dypay.base.async

import kotlin.jvm.internal.Ref

/** Runs on the UI thread: keeps the hint in the shared reference and hands it to the action. */
class UiHandlerTask(
    val ref: Ref.ObjectRef<Any?>,
    val hint: String,
    val action: (Any?) -> Unit,
) : Runnable {
    override fun run() {
        ref.element = hint
        action(ref.element)
    }
}

/*
 * Helpers for the SDK's pages: they turn strings and maps into JSON, pad a view for the system
 * bars, release pages when a payment ends, and start activities for a result with callbacks
 * instead of exceptions. startActivityWithCallbacks is the same start without a finishing hook.
 */
package com.ss.android.dypay.utils

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ss.android.dypay.base.ActivityHolder
import com.ss.android.dypay.base.ActivityStackManager
import org.json.JSONObject

object JsonUtils {
    /** The JSON object in the string; an empty object when it is not one. */
    fun parseJson(json: String?): JSONObject = try {
        // A null string becomes empty, which fails to parse and so also gives an empty object.
        JSONObject(json ?: "")
    } catch (e: Exception) {
        JSONObject()
    }

    fun fromMap(map: Map<String, String>): JSONObject = JSONObject().apply {
        map.forEach { (k, v) -> put(k, v) }
    }

    /** Pads the view by the system bars, the top bar and/or the bottom bar. */
    fun applyContentInsets(activity: Activity, view: View?, applyTopTypes: Boolean, applyBottomTypes: Boolean) {
        view ?: return
        // The padding is captured once, so each inset pass adds to the original and never stacks.
        // With a top padding of 16 and a status bar of 24, top is 40 on every pass.
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        view.setOnApplyWindowInsetsListener { v, insets ->
            @Suppress("DEPRECATION")
            v.setPadding(left, top + if (applyTopTypes) insets.systemWindowInsetTop else 0, right,
                bottom + if (applyBottomTypes) insets.systemWindowInsetBottom else 0)
            insets
        }
        // Asks for an inset pass now, so the padding applies without waiting for the next layout.
        view.requestApplyInsets()
    }

    /**
     * Lets go of the caller's activity and closes the SDK's other pages once the given one is done.
     */
    fun clearResources(activity: Activity) {
        ActivityHolder.activityRef = null
        // While the given page is not finishing, the other pages stay open and only the caller
        // reference is dropped.
        if (!activity.isFinishing) return
        // Works on a copy of the stack and skips the given page and pages already finishing.
        ActivityStackManager.activityStack?.toList()?.forEach { if (it !== activity && !it.isFinishing) it.finish() }
    }

    /**
     * Starts the intent for a result. onInvalid runs when the activity is already finishing, onFail with the
     * reason when the start throws, onStarted after a start.
     */
    fun startActivityForResultSafely(
        activity: Activity, intent: Intent, requestCode: Int,
        onInvalid: (() -> Unit)?, onFail: ((String) -> Unit)?, onStarted: (() -> Unit)?,
    ) {
        if (activity.isFinishing) {
            onInvalid?.invoke()
            return
        }
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            onFail?.invoke(e.toString())
            return
        }
        // Runs only when startActivityForResult returned without throwing.
        onStarted?.invoke()
    }

    /**
     * No onInvalid is passed, so with a finishing activity neither callback runs.
     */
    fun startActivityWithCallbacks(
        activity: Activity, intent: Intent, requestCode: Int,
        onSuccess: (() -> Unit)? = null, onFail: ((String) -> Unit)? = null,
    ) = startActivityForResultSafely(activity, intent, requestCode, null, onFail, onSuccess)
}

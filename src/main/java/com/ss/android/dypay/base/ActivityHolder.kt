/*
 * JsonUtils.clearResources sets it to null; the weak hold lets the caller's page be collected even
 * while it is set.
 */
package com.ss.android.dypay.base

import android.content.Context
import java.lang.ref.WeakReference

/** The caller's activity (or context), held weakly. */
object ActivityHolder {
    var activityRef: WeakReference<Context>? = null
}

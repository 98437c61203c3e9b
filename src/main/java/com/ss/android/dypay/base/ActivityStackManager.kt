/*
 * JsonUtils.clearResources finishes the listed pages other than the one passed to it.
 */
package com.ss.android.dypay.base

import android.app.Activity

/** The SDK's own activities that are open. */
object ActivityStackManager {
    var activityStack: MutableList<Activity>? = mutableListOf()
}

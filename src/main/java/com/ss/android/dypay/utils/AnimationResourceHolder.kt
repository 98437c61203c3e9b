/*
 * LoadingView reads the map when it is built, so later changes affect only dialogs made
 * afterwards.
 */
package com.ss.android.dypay.utils

/** The caller's animation resources by name; "loading" replaces the loading view's spinner. */
object AnimationResourceHolder {
    var animationResourceMap: Map<String, Int>? = null
}

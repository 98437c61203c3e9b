/*
 * Values become text through optString. A null JSON gives null, and JSON keys named package_name
 * or installed overwrite the two entries set first.
 */
package com.ss.android.dypay.utils

import android.content.Context

object AppInfoProvider {
    /** The package's install facts as strings; "installed" is "0" when it is not there. */
    fun getAppInfo(context: Context?, packageName: String): Map<String, String>? {
        val json = AwemeHelper.getAppInfoJson(context, packageName) ?: return null
        val info = mutableMapOf("package_name" to packageName, "installed" to if (json.length() > 0) "1" else "0")
        json.keys().forEach { info[it] = json.optString(it) }
        return info
    }
}

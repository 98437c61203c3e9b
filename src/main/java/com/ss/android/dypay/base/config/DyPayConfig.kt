/*
 * Reads the host app's manifest meta-data through the package manager on every call, with nothing
 * cached. When the lookup fails or the key is absent, orderUrl gives an empty string and
 * deepLinkUrl a built-in default.
 */
package com.ss.android.dypay.base.config

import android.content.Context
import android.content.pm.PackageManager

/**
 * Settings. The pay server's urls come from the host app's manifest meta-data "dypay.order_url" and
 * "dypay.deeplink_url".
 */
object DyPayConfig {
    /** Whether the main app must be at least the version that supports the dypay scheme. */
    var checkAwemeVersion = true

    fun orderUrl(context: Context): String = metaData(context, "dypay.order_url") ?: ""

    fun deepLinkUrl(context: Context): String =
        metaData(context, "dypay.deeplink_url") ?: "https://store-link.example/fetch/url"

    /**
     * Bundle.getString also gives null for a value that is not a string, so such a value counts as
     * absent.
     */
    private fun metaData(context: Context, name: String): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(name)
    } catch (e: Exception) {
        null
    }
}

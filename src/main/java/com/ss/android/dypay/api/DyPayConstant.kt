/*
 * Builds the failure map that error paths pass to the result callback; extraParams is always empty
 * here.
 */
package com.ss.android.dypay.api

object DyPayConstant {
    /** Result code "2" (failed) with the given message, in the form the result callback gets. */
    fun getErrorResult(message: String): Map<String, String> = mapOf(
        "resultCode" to "2",
        "errorMsg" to message,
        "extraParams" to ""
    )
}

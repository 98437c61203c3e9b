/*
 * As a fun interface it takes a Kotlin lambda; DyPayConstant.getErrorResult builds the failed
 * form.
 */
package com.ss.android.dypay.api

/**
 * The caller's result callback: the map holds "resultCode" ("0" paid, "1" cancelled, "2" failed), "errorMsg"
 * and "extraParams".
 */
fun interface IDyPayResultCallback {
    fun onResult(result: Map<String, String>)
}

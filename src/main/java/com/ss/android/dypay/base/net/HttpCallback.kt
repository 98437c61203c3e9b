/*
 * HttpPostTask calls these on the thread that runs it, not the UI thread.
 */
package com.ss.android.dypay.base.net

interface HttpCallback {
    fun onSuccess(response: String)
    fun onFailure(msg: String)
}

/*
 * Clears the loading state of the H5 activity's web view. A finished page with progress above 80
 * hides the loading view and stops its animator. The first finish also reports the time since
 * startTime and clears loading. A load error always hides loading and reports.
 */
package com.ss.android.dypay.activity

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

internal class DyPayH5WebViewClient(
    private val activity: DyPayH5Activity,
    private val startTime: Long
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Progress runs 0 to 100, so a finish at 80 or below leaves the loading view on screen.
        if(activity.webView!!.progress > 80){
            activity.loadingView?.visibility = View.GONE        // 隐藏loading
            activity.loadingAnimator?.cancel()
        }
        // The reported flag limits the duration event to the first finish only; e.g. startTime
        // 1000 and finish at 1450 send a duration of 450.
        if(!activity.reported) {
            activity.reported = true
            val duration = System.currentTimeMillis() - startTime
            activity.reportEvent("DyPayH5Activity_onPageFinished", JSONObject().apply {
                try {
                    put("duration", duration)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            activity.loading = false
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        activity.loadingView?.visibility = View.GONE
        activity.loadingAnimator?.cancel()
        activity.loading = false
        activity.reportEvent("DyPayH5Activity_onReceivedError", null)
    }
}

/*
 * Hosts the cashier page in a WebView and hands its outcome back as the activity result. initViews
 * starts a spinner, builds the page url from intent extras, wires the client and the JavaScript
 * bridge, and logs a load event. The bridge later logs a result event, sets RESULT_OK with code,
 * msg and extra, and finishes.
 */
package com.ss.android.dypay.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.ss.android.dypay.R
import com.ss.android.dypay.base.AnalyticsLogger
import org.json.JSONObject

/**
 * The pay server's H5 cashier. The page ends the flow through the "dypay" bridge with a code (0 paid,
 * 1 cancelled, 2 failed, 100, or 101 to go on in the Douyin app); back on the first page is a cancel.
 */
class DyPayH5Activity : BaseActivity() {
    var webView: WebView? = null
    var loadingView: View? = null
    var loadingAnimator: Animator? = null
    var loading = true
    var reported = false

    override fun getLayoutId(): Int = R.layout.dypay_activity_h5_layout

    /**
     * Opaque white in ARGB; toInt is needed because the hex literal is a Long in Kotlin.
     */
    override fun getStatusBarColor(): Int = 0xFFFFFFFF.toInt()

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        val startTime = System.currentTimeMillis()
        loadingView = findViewById(R.id.dypay_h5_loading)
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f).apply {
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        val page = Uri.parse(intent.getStringExtra("url") ?: "").buildUpon()
        for (key in listOf("payInfo", "scene", "fail_reason", "sdk_ext")) {
            // Missing or empty extras are skipped. A url of "p" with scene "a" gives "p?scene=a",
            // with values percent-encoded by appendQueryParameter.
            intent.getStringExtra(key)?.takeIf { it.isNotEmpty() }?.let { page.appendQueryParameter(key, it) }
        }
        webView = findViewById(R.id.dypay_h5_webview)
        webView?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Receives the time taken before the spinner and url setup.
            webViewClient = DyPayH5WebViewClient(this@DyPayH5Activity, startTime)
            addJavascriptInterface(Bridge(), "dypay")
            loadUrl(page.toString())
        }
        reportEvent("DyPayH5Activity_load", null)
    }

    fun reportEvent(event: String, params: JSONObject?) {
        // The scene is put into the caller's own JSONObject, overwriting any "scene" key it
        // already has.
        AnalyticsLogger.logEvent(event, (params ?: JSONObject()).put("scene", intent.getStringExtra("scene") ?: ""))
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) webView?.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Cancels the spinner first, since its infinite repeat never ends on its own, then
        // destroys the WebView before the base class tears down.
        loadingAnimator?.cancel()
        webView?.destroy()
        super.onDestroy()
    }

    inner class Bridge {
        @JavascriptInterface
        fun onResult(code: Int, msg: String?, extra: String?) {
            // JavaScript interface calls arrive on a WebView background thread, so logging,
            // setResult and finish are moved to the UI thread.
            runOnUiThread {
                reportEvent("DyPayH5Activity_result", JSONObject().put("code", code))
                setResult(RESULT_OK, Intent().putExtra("code", code).putExtra("msg", msg).putExtra("extra", extra))
                finish()
            }
        }
    }
}

/*
 * Shows the web page named by the intent's "url" extra in a WebView that fills the activity, with
 * JavaScript and DOM storage on and a WebJs object exposed to the page as "h5And". Links on the
 * same host load in place, and links to any other host go to openUrl, which hands them to an
 * ACTION_VIEW intent. Page scripts call back through WebJs into onClose, which finishes the
 * activity, and into openUrl.
 */
package com.fendatro.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.webview.js.WebJs;

/**
 * 通用网页: shows the page given in the "url" extra, full screen.
 */
public class CommonWebActivity extends Activity implements WebJs.IWebjsCallback {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The WebJs gets this activity both as its context and as its callback, so page scripts
        // reach onClose and openUrl.
        webView.addJavascriptInterface(new WebJs(this, this), "h5And");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 外站页面不带h5And接口，交给浏览器打开
                if (TextUtils.equals(request.getUrl().getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) return false;
                // Returning true after openUrl keeps the WebView from also loading the outside
                // page itself.
                openUrl(request.getUrl().toString());
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and only with no history left does it close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

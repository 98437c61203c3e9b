/*
 * Shows a web page in a dialog under a title bar. The url and title come from the setters, and
 * initView reads both when the view is built, so they are set before the dialog is shown. The
 * WebView works as in CommonWebActivity: JavaScript and DOM storage are on, a WebJs bridge is
 * named "h5And", links on the page's own host load in place and others go out through openUrl.
 * Both the back button and the page's close call dismiss the dialog.
 */
package com.fendatro.sdk.community;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.webview.js.WebJs;

/**
 * 用户中心菜单页: a titled web page (community, forum) opened from a user center entry.
 */
public class CommunityDialog extends BaseDialogFragment implements WebJs.IWebjsCallback {

    /**
     * Read once by initView to load the page, and again on every link to compare hosts.
     */
    private String url;
    private String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_community";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"))).setText(title);
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        WebView webView = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // mContext is set in onAttach, which runs before onCreateView calls initView, so the
        // bridge gets the activity that shows this dialog.
        webView.addJavascriptInterface(new WebJs(mContext, this), "h5And");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 外站页面不带h5And接口，交给浏览器打开
                if (TextUtils.equals(request.getUrl().getHost(), Uri.parse(url).getHost())) return false;
                // Outside links are handed to the system with ACTION_VIEW, and returning true
                // stops the WebView loading them itself.
                openUrl(request.getUrl().toString());
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClose() {
        dismissAllowingStateLoss();
    }

    @Override
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

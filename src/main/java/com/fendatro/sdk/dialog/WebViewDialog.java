/*
 * Shows one web page in a dialog. show() keeps the fragment tag as the url, and initView later
 * loads it, reading the title and the hideClose flag from the arguments. Type should be set before
 * the dialog is shown, since getHeightRate reads mType to size the window.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * Shows a web page: the url is the tag given to show(), the title and "hideClose" come in the arguments.
 */
public class WebViewDialog extends BaseDialogFragment {

    private String mUrl;
    /**
     * Stays 0 unless Type is called, which gives the 0.8 height.
     */
    private int mType;

    /** Type 3 (an activity page) takes the whole height of the screen. */
    public void Type(int type) {
        mType = type;
    }

    @Override
    protected double getHeightRate() {
        // Fraction of the screen height: type 3 gives 1.0 and every other value, including the
        // default 0, gives 0.8.
        return mType == 3 ? 1.0 : 0.8;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }

    @Override
    public void initView(View v) {
        TextView title = v.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_title"));
        View close = v.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            title.setText(bundle.getString("title", ""));
            // getBoolean gives false when hideClose is absent, so the close button shows unless it
            // is asked to hide.
            if (bundle.getBoolean("hideClose")) {
                close.setVisibility(View.GONE);
            }
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        WebView webView = v.findViewById(RUtils.addRInfo("id", "fendatro_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The tag doubles as the url, so it is stored before super.show starts the fragment whose
        // initView loads mUrl.
        mUrl = tag;
        super.show(manager, tag);
    }
}

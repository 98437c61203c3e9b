/*
 * Shows a web page in a bottom sheet that slides in, spans the screen width and 80% of its height,
 * and has a close icon. The page address is passed as the tag of show, stored in mPath and loaded
 * when the view is built. Pages get a JavaScript bridge named h5And, whose callbacks are onClose
 * and openUrl here. Link clicks go one of three ways: QQ, WeChat and Alipay schemes open the
 * matching app, links on mPath's host stay in the view, and links to other hosts go to an outside
 * app. Downloads are also handed to an outside app.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.webview.js.WebJs;

/**
 * 通用webview
 */
public class AniWebViewDialog extends BaseDialogFragment implements WebJs.IWebjsCallback {

    private ImageView fendatro_iv_close_dia;

    private WebView webView;

    private String mPath;

    /**
     * Fraction of the screen height the dialog takes. For example, 0.8 on a display 2000 pixels
     * tall gives 1600 pixels.
     */
    private double heightRatio = 0.8;

    /**
     * 进入动画
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // The window exists only once the dialog is created, so sizing is skipped when either one
        // is missing.
        if (getDialog() == null) return;
        if (getDialog().getWindow() == null) return;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // The attributes are written back unchanged; the animation, gravity and size are set on
        // the window directly below.
        window.setAttributes(params);

        window.setWindowAnimations(RUtils.addRInfo("style", "FendatroBottomDialogAnimation"));
        window.setGravity(Gravity.BOTTOM);
        // Width is the full display width and height is scaled by heightRatio. This runs in
        // onStart so it applies after the dialog's window exists.
        getDialog().getWindow().setLayout(dmDisplayMetrics.widthPixels, (int) (dmDisplayMetrics.heightPixels * heightRatio));

    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_aniwebview";
    }

    @Override
    public void initView(View view) {
        webView = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_webview_notice"));
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // LOAD_NO_CACHE makes every opening fetch the page from the network instead of reusing
        // cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        initWebView();
    }

    /**
     * 初始化加载子页面内容
     */
    private void initWebView() {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Of the three layout algorithm calls in this method, this last one is the value in
        // effect.
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);

        // Page scripts reach WebJs under the name h5And, and WebJs calls back into this dialog
        // through IWebjsCallback.
        webView.addJavascriptInterface(new WebJs(mContext, this), "h5And");

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // mPath is read here, so show must have stored the address before the view is built.
        webView.loadUrl(mPath);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Any download link is passed on as an ACTION_VIEW intent, so another app handles
                // the file and the view saves nothing itself.
                Uri uri = Uri.parse(url);
                Log.i("DownloadListener uri : " + uri.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        //适配暗黑模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }

        webView.getSettings().setAllowFileAccess(true);
        webView.setBackgroundColor(Color.WHITE);
        //设置假透明背景
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, a script sets the body background to transparent so
                // the white background set above shows through.
                view.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='transparent'};" +
                        "getSub();");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // QQ, WeChat and Alipay links are started from the SDK's activity. If that throws,
                // for example because no app handles the scheme, a toast names the missing app and
                // the link is still consumed.
                if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://") || url.startsWith("weixin://") || url.startsWith("alipay://")) {
                    try {
                        SDK.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
                            ToastUtils.toastShow(SDK.getInstance().getActivity(), "未安装手Q或安装的版本不支持");
                        } else if (url.startsWith("weixin://")) {
                            ToastUtils.toastShow(SDK.getInstance().getActivity(), "未安装微信或安装的版本不支持");
                        } else if (url.startsWith("alipay://")) {
                            ToastUtils.toastShow(SDK.getInstance().getActivity(), "未安装支付宝或安装的版本不支持");
                        }
                    }
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mPath).getHost())) {
                    // 外站页面不带h5And接口，交给浏览器打开
                    openUrl(url);
                } else {
                    // Same-host links load in this view. Hosts are compared with TextUtils.equals,
                    // so a link with no host counts as same-host only when mPath also has none.
                    view.loadUrl(url);
                    return false;
                }
                // Returning true tells the WebView the link was handled here and it must not load
                // it.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same routing for the request-based callback, with the URL taken from the
                // request.
                String url = request.getUrl().toString();
                if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://") || url.startsWith("weixin://") || url.startsWith("alipay://")) {
                    try {
                        SDK.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
                            ToastUtils.toastShow(SDK.getInstance().getActivity(), "未安装手Q或安装的版本不支持");
                        } else if (url.startsWith("weixin://")) {
                            ToastUtils.toastShow(SDK.getInstance().getActivity(), "未安装微信或安装的版本不支持");
                        } else if (url.startsWith("alipay://")) {
                            ToastUtils.toastShow(SDK.getInstance().getActivity(), "未安装支付宝或安装的版本不支持");
                        }
                    }
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mPath).getHost())) {
                    // 外站页面不带h5And接口，交给浏览器打开
                    openUrl(url);
                } else {
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }

        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The tag doubles as the page address. Storing it after super.show still comes before
        // loading, because DialogFragment.show commits its transaction asynchronously and initView
        // runs only when that transaction executes.
        mPath = tag;
        Log.e(tag);
    }

    @Override
    public void onClose() {
        // Called through the h5And bridge. dismissAllowingStateLoss lets the page close the dialog
        // even after the host activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void openUrl(String url) {
        // Used both as a bridge callback and for links to other hosts: the URL goes to an outside
        // app through ACTION_VIEW, started from the dialog's context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
    }

}

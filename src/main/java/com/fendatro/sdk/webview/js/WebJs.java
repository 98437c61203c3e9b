/*
 * Exposes close, openUrl, logout and redPoint to page scripts. The first three switch to the
 * activity's UI thread before touching the owner's callback, while redPoint posts its event
 * straight from the JavaScript thread.
 */
package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.fendatro.demo.eventbus.AccountChangeLogoutEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;

import de.greenrobot.event.EventBus;

/**
 * The "h5And" bridge of the SDK's web pages. Calls come on the WebView's JavaScript thread and are
 * handed to the page's owner on the main thread.
 */
public class WebJs {

    public interface IWebjsCallback {
        void onClose();

        void openUrl(String url);
    }

    private final Activity activity;
    private final IWebjsCallback callback;

    public WebJs(Activity activity, IWebjsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** 关闭页面 */
    @JavascriptInterface
    public void close() {
        // WebView calls JavascriptInterface methods on a background thread, so UI work has to be
        // handed over to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onClose();
            }
        });
    }

    /** 外部浏览器打开 */
    @JavascriptInterface
    public void openUrl(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.openUrl(url);
            }
        });
    }

    /** 页面要求退出登录: the user center closes and logs out */
    @JavascriptInterface
    public void logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page's owner closes first, and then AccountChangeLogoutEvent goes to
                // subscribers.
                callback.onClose();
                EventBus.getDefault().post(new AccountChangeLogoutEvent());
            }
        });
    }

    /** 社区页告知已读状态, "0" 为有未读 */
    @JavascriptInterface
    public void redPoint(String read) {
        // The read string is passed on unchanged, with no parsing or check.
        EventBus.getDefault().post(new RedPointShowEvent(read));
    }
}

/*
 * Builds and sends one signed form POST. Each getInstance gives a fresh builder whose params sit
 * in a key-sorted map. build() adds appid, channel_id, time, the session and the sign; execute()
 * posts on a pooled thread and hands the body or error to the callback on the main thread. The
 * steps must run in that order, because build signs only what was added before it and execute
 * sends the map as it stands at that moment.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.Constants;
import com.fendatro.SDK;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One form POST to the channel server, built by chaining: a route, "do" (the action), params, then
 * build().execute(callback). The app id, channel id and time are added and the params are signed.
 */
public class HttpUtils {
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    /**
     * TreeMap keeps keys in string order, so the signed text and the posted form list them the
     * same way every time.
     */
    private final Map<String, String> params = new TreeMap<>();
    private Activity progressContext;
    private String progressMsg;
    private boolean commKey;

    public static HttpUtils getInstance() {
        return new HttpUtils();
    }

    private HttpUtils route(String path) {
        // A later route call replaces the url.
        url = Constants.BASE_URL + path;
        return this;
    }

    public HttpUtils postBASE_URL() {
        return route("api");
    }

    public HttpUtils postMEDIA_LOGIN_RULE() {
        return route("media/login_rule");
    }

    public HttpUtils postMEDIA_CREATE_ROLE_RULE() {
        return route("media/create_role_rule");
    }

    public HttpUtils postMEDIA_TUTORIAL_FINISH_RULE() {
        return route("media/tutorial_finish_rule");
    }

    public HttpUtils postMEDIA_MEDIA_VIEW_CONTENT_RULE() {
        return route("media/view_content_rule");
    }

    public HttpUtils postMEDIA_UPDATE_LEVEL_RULE() {
        return route("media/update_level_rule");
    }

    /** Shows a progress dialog with msg while the request runs. */
    public HttpUtils isShowprogressDia(Activity context, boolean show, String msg) {
        // With show false the context is dropped and no dialog appears; with true, execute shows
        // the dialog on its calling thread.
        progressContext = show ? context : null;
        progressMsg = msg;
        return this;
    }

    public HttpUtils addDo(String action) {
        return addParams("do", action);
    }

    public HttpUtils addParams(String key, String value) {
        // A null value becomes "" so signing and encoding never see null; a repeated key keeps the
        // last value.
        params.put(key, value == null ? "" : value);
        return this;
    }

    /** Signs with the channel's common key (the channel id) instead of the game's app key. */
    public HttpUtils useCommMd5keyToSign() {
        commKey = true;
        return this;
    }

    public HttpUtils build() {
        params.put("appid", BaseInfo.gAppId);
        params.put("channel_id", BaseInfo.gChannelId);
        // Unix time in whole seconds.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // The signed-in player's session goes with every request that names no other uid or token.
        SDKUser user = SDK.getInstance().getUser();
        // A request that already carries a uid or a token gets neither from the session.
        if (user != null && !params.containsKey("uid") && !params.containsKey("token")) {
            params.put("uid", user.getUid());
            params.put("token", user.getToken());
        }
        // With appid=a, channel_id=c, do=x and time=100, the signed text is
        // appid=a&channel_id=c&do=x&time=100&, with the key appended straight after the trailing
        // &. Values are signed unencoded, and sign is added after the loop, so it is not part of
        // its own input.
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        params.put("sign", MD5.getMD5String(sign + (commKey ? BaseInfo.gChannelId : BaseInfo.gAppKey)));
        return this;
    }

    public void execute(final Callback callback) {
        final ProgressDialog dialog = progressContext == null ? null : ProgressDialog.show(progressContext, null, progressMsg);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = post();
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so exactly one of fBody and
                    // fError is non-null.
                    error = String.valueOf(e.getMessage());
                    Log.e("request " + url + " failed: " + error);
                }
                final String fBody = body;
                final String fError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before any callback runs, even when no callback was
                        // given.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (callback == null) {
                            return;
                        }
                        if (fBody != null) {
                            callback.onSuccess(fBody);
                        } else {
                            callback.onError(fError);
                        }
                    }
                });
            }
        });
    }

    private String post() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            // Keys and values are URL-encoded as UTF-8, but only in the posted body.
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        Log.d("post " + url + " " + params.get("do"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(form.toString().getBytes("UTF-8"));
        }
        // Any other status throws, and execute reports it to onError as "http" followed by the
        // code.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("http " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until the stream reports its end; the whole body is held in memory and decoded
            // as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}

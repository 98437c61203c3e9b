/*
 * Keeps the app's key, ad server address and package name, and makes blocking GET requests to that
 * server, unwrapping a JSON envelope of code, msg and data.
 */
package com.fendatro.advert.common.data;

import com.fendatro.media.utils.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 接入方的参数：广告平台的appKey和广告服务器地址（清单meta-data中配置）
 */
public class AppParamsHolder {
    private String appKey = "";
    private String adUrl = "";
    private String packageName = "";

    public void set(String appKey, String adUrl, String packageName) {
        this.appKey = appKey;
        this.adUrl = adUrl;
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 同步请求广告服务器 adUrl + path，返回code为0时的data，其它情况返回null。不要在主线程调用。
     */
    public JSONObject get(String path, String... keyValues) {
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(adUrl).append(path).append("?app_key=").append(URLEncoder.encode(appKey, "UTF-8"));
            // Pairs are read as key then value, and an odd trailing key is skipped, e.g.
            // ("a","1","b") adds only a=1. Only the values are URL-encoded; keys are appended as
            // given.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                url.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // A non-200 reply is still read, from the error stream, so the server's code and msg
            // can be logged.
            InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Stops at end of stream, or at once when no stream was returned. An empty body then
            // fails to parse, and the catch returns null.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // A missing code counts as -1, so only an explicit 0 succeeds.
            if (json.optInt("code", -1) != 0) {
                Log.e(path + " fail: " + json.optString("msg"));
                return null;
            }
            return json.optJSONObject("data");
        } catch (Exception e) {
            Log.e(path + " error: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Thin wrapper over HttpURLConnection with three entry points sharing one request method: a GET
 * with a query string, a form POST and a JSON POST. Whether a body is present decides the verb, so
 * a form POST with an empty map still posts an empty body. A non-200 answer, an exception and a
 * null url all collapse to null with an error log, so callers can't tell these failures apart.
 */
package com.renlalix.mixsdk.utils;

import com.renlalix.mixsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP calls of the SDK. Each answers the response body, or null when the call fails.
 */
public class MixHttpUtils {

    private static final String TAG = "MixSDK";
    /**
     * Applied to both connecting and reading, so one call can take about 20 seconds before it
     * fails.
     */
    private static final int TIMEOUT = 10000;

    public static String httpGet(String url, Map<String, ?> params) {
        String query = encode(params);
        // The separator depends on the url: "a" with {k=v} becomes "a?k=v", and "a?x=1" becomes
        // "a?x=1&k=v".
        return request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, null);
    }

    public static String httpPost(String url, Map<String, ?> params) {
        return request(url, "application/x-www-form-urlencoded", encode(params));
    }

    public static String httpPostJson(String url, String json) {
        return request(url, "application/json; charset=utf-8", json);
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Pairs follow the map's iteration order, so a HashMap gives no fixed order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // a null value goes as "null", the text MixProxy signs for it
                sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    private static String request(String url, String contentType, String body) {
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success; a 201 or 204 also returns null.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "http " + code + " from " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, "http request failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the returns inside the try.
                conn.disconnect();
            }
        }
    }
}

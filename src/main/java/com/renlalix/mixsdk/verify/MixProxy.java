/*
 * Talks to the SDK's backend over HTTP for login verification, order creation, payment completion,
 * channel config, advert events and role-login reports. Each request gathers identity from the
 * MixSDK singleton and GUtils. It signs a string of the fields plus the app key with lowercase
 * MD5, then posts or gets it through MixHttpUtils. Auth replies become a MixToken and order
 * replies a UOrder; failures come back as an unsuccessful token, null or false rather than
 * exceptions. getOrder reads the token stored on MixSDK, so it expects a login to have set one
 * unless isSingleGame is true.
 */
package com.renlalix.mixsdk.verify;

import android.os.Build;
import android.text.TextUtils;

import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.PayParams;
import com.renlalix.mixsdk.SDKTools;
import com.renlalix.mixsdk.UserExtraData;
import com.renlalix.mixsdk.log.Log;
import com.renlalix.mixsdk.utils.EncryptUtils;
import com.renlalix.mixsdk.utils.GUtils;
import com.renlalix.mixsdk.utils.MixHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixProxy {
    private static final String TAG = "MixSDK";

    /**
     * Sends the channel's login detail to the auth URL and returns the parsed token; any
     * exception, network or signing, yields a MixToken whose isSuc is false, so callers never
     * receive null.
     */
    public static MixToken auth(String channelDetail) {
        try {
            long ts = System.currentTimeMillis();
            HashMap params = new HashMap();
            params.put("appId", MixSDK.getInstance().getAppID() + "");
            params.put("channelId", MixSDK.getInstance().getCurrChannel() + "");
            params.put("ts", ts + "");
            params.put("channelLoginDetail", channelDetail);
            params.put("platform", GUtils.getPlatform());
            params.put("sdkVersionCode", MixSDK.getInstance().getSDKVersionCode());
            params.put("deviceId", GUtils.getDeviceID(MixSDK.getInstance().getContext()));
            // Only appId, channelId, channelLoginDetail, sdkVersionCode and ts are signed, while
            // platform and deviceId travel unsigned; changing a signed value here needs the same
            // change in getAuthSignStr.
            StringBuilder signStr = getAuthSignStr(channelDetail, ts);
            String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
            params.put("sign", sign);
            String result = MixHttpUtils.httpPost(MixSDK.getInstance().getAuthURL(), params);
            Log.d("MixSDK", "auth url:" + MixSDK.getInstance().getAuthURL());
            Log.d("MixSDK", "params:" + params);
            Log.d("MixSDK", "The sign is " + sign + " The auth result is " + result);
            return parseAuthResult(result);
        } catch (Exception e) {
            Log.e("MixSDK", "wfserver auth exception.", e);
            e.printStackTrace();
            return new MixToken();
        }
    }

    /**
     * Builds the signed text with keys in alphabetical order joined by "&", then the app key after
     * a final "&" with no name, e.g.
     * "appId=1&channelId=2&channelLoginDetail=x&sdkVersionCode=3&ts=1000&" followed by the key.
     */
    private static StringBuilder getAuthSignStr(String channelDetail, long ts) {
        return (new StringBuilder()).append("appId=").append(MixSDK.getInstance().getAppID()).append("&").append("channelId=").append(MixSDK.getInstance().getCurrChannel()).append("&").append("channelLoginDetail=").append(channelDetail).append("&").append("sdkVersionCode=").append(MixSDK.getInstance().getSDKVersionCode()).append("&").append("ts=").append(ts).append("&").append(MixSDK.getInstance().getAppKey());
    }

    /**
     * Reports a finished order to the server and returns false for null input, for any exception,
     * and for any reply other than the text SUCCESS in any letter case, a null reply included.
     */
    public static boolean completePay(PayParams payInfo) {
        if(payInfo == null) {
            return false;
        } else {
            try {
                // nanoTime serves only as a changing t value for this request; it is not
                // wall-clock time like the ts used by the other requests.
                String t = System.nanoTime() + "";
                HashMap params = new HashMap();
                params.put("appID", MixSDK.getInstance().getAppID() + "");
                params.put("channelID", MixSDK.getInstance().getCurrChannel() + "");
                params.put("orderID", payInfo.getOrderID());
                // A missing channel order ID is sent as an empty string, matching what the signed
                // text uses below.
                params.put("channelOrderID", payInfo.getChannelOrderID() == null?"":payInfo.getChannelOrderID());
                params.put("t", t);
                // Unlike the auth and order signatures, these name=value pairs are joined with no
                // "&" between them, e.g. "appID=1channelID=2orderID=o1channelOrderID=t=123"
                // followed by the app key.
                StringBuilder signStr = (new StringBuilder()).append("appID=").append(MixSDK.getInstance().getAppID() + "").append("channelID=").append(MixSDK.getInstance().getCurrChannel()).append("orderID=").append(payInfo.getOrderID()).append("channelOrderID=").append(payInfo.getChannelOrderID() == null?"":payInfo.getChannelOrderID()).append("t=").append(t).append(MixSDK.getInstance().getAppKey());
                String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
                params.put("sign", sign);
                String result = MixHttpUtils.httpGet(MixSDK.getInstance().getPayCompleteURL(), params);
                Log.d("MixSDK", "completePay the sign is " + sign + " The http get result is " + result);
                return "SUCCESS".equalsIgnoreCase(result);
            } catch (Exception e) {
                Log.e("MixSDK", "wfserver completePay exception.", e);
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Posts the current channel ID as a string to the config URL and returns the raw response
     * text, leaving any parsing to the caller.
     */
    public static String getChannelConfig() {
        String url = MixSDK.getInstance().getConfigURL();
        HashMap params = new HashMap();
        params.put("channelId", MixSDK.getInstance().getCurrChannel());
        JSONObject json = new JSONObject();

        try {
            json.put("channelId", MixSDK.getInstance().getCurrChannel());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        HashMap postParams = new HashMap();
        postParams.put("channelId", "" + MixSDK.getInstance().getCurrChannel());
        String result = MixHttpUtils.httpPost(url, postParams);
        Log.d("MixSDK", "getChannelConfig url:" + url + ", " + params.get("channelId"));
        Log.d("MixSDK", "getChannelConfig result:" + result);
        return result;
    }

    /**
     * Creates a server-side order for a purchase and returns it wrapped in UOrder. It returns null
     * when there is no token outside single-game mode, when the server reports a non-zero code, or
     * on any exception; a null payInfo also ends there.
     */
    public static UOrder getOrder(PayParams payInfo) {
        try {
            MixToken token = MixSDK.getInstance().getWFToken();
            // Without a token, only single-game mode may continue, and it then sends uid and token
            // as "0".
            if(token == null && !MixSDK.getInstance().isSingleGame()) {
                Log.e("MixSDK", "The user not login. the token is null");
                // Code 11 goes to the game through MixSDK.onResult before returning null;
                // parseOrderResult reports server failures with the same code.
                MixSDK.getInstance().onResult(11, "user not login");
                return null;
            }

            long ts = System.currentTimeMillis();
            HashMap params = new HashMap();
            params.put("appId", MixSDK.getInstance().getAppID() + "");
            params.put("channelId", MixSDK.getInstance().getCurrChannel() + "");
            params.put("ts", "" + ts);
            params.put("deviceId", GUtils.getDeviceID(MixSDK.getInstance().getContext()));
            params.put("platform", GUtils.getPlatform());
            params.put("sdkVersionCode", MixSDK.getInstance().getSDKVersionCode());
            params.put("uid", "" + (token == null?Integer.valueOf(0):Integer.valueOf(token.getUid())));
            params.put("token", token == null?"0":token.getToken());
            params.put("productId", payInfo.getProductId());
            params.put("productName", payInfo.getProductName());
            params.put("roleId", payInfo.getRoleId());
            params.put("roleName", payInfo.getRoleName());
            params.put("serverId", payInfo.getServerId());
            params.put("extras", payInfo.getExtension());
            params.put("callback", payInfo.getPayNotifyUrl());
            params.put("appOrderId", payInfo.getOrderID());
            // The price is scaled by the pay ratio and cast to int, dropping any fraction; e.g.
            // price 6 with ratio 100 sends "600". generateSign repeats this formula, so both
            // places must change together.
            params.put("money", String.valueOf((int)(payInfo.getPrice() * MixSDK.getInstance().getPayRatio())));
            // Single-game requests also carry capitalised appID, channelID and subChannelID keys
            // alongside the camel-case ones.
            if(MixSDK.getInstance().isSingleGame()) {
                params.put("appID", MixSDK.getInstance().getAppID() + "");
                params.put("channelID", MixSDK.getInstance().getCurrChannel() + "");
                params.put("subChannelID", MixSDK.getInstance().getSubChannel() + "");
            }

            // The sign is computed last from the same values placed in params, so every signed
            // field here must match what generateSign appends.
            params.put("sign", generateSign(token, payInfo, ts));
            String result = MixHttpUtils.httpPost(MixSDK.getInstance().getOrderURL(), params);
            Log.d("MixSDK", "The order result is " + result);
            return parseOrderResult(payInfo.getProductId(), result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the order signature from fields in alphabetical key order, each followed by "&". Null
     * product and role fields are written as empty strings and a missing token as "0". The app key
     * is appended at the end and the whole text hashed to lowercase MD5.
     */
    private static String generateSign(MixToken token, PayParams payInfo, long ts) throws UnsupportedEncodingException {
        int money = (int)(payInfo.getPrice() * MixSDK.getInstance().getPayRatio());
        StringBuilder signStr = new StringBuilder();
        signStr.append("appId=").append(MixSDK.getInstance().getAppID()).append("&");
        signStr.append("appOrderId=").append(payInfo.getOrderID()).append("&");
        signStr.append("callback=").append(payInfo.getPayNotifyUrl()).append("&");
        signStr.append("channelId=").append(MixSDK.getInstance().getCurrChannel()).append("&");
        signStr.append("deviceId=").append(GUtils.getDeviceID(MixSDK.getInstance().getContext())).append("&");
        signStr.append("extras=").append(payInfo.getExtension()).append("&");
        signStr.append("money=").append(money).append("&");
        signStr.append("platform=").append(GUtils.getPlatform()).append("&");
        signStr.append("productId=").append(payInfo.getProductId() == null?"":payInfo.getProductId()).append("&");
        signStr.append("productName=").append(payInfo.getProductName() == null?"":payInfo.getProductName()).append("&");
        signStr.append("roleId=").append(payInfo.getRoleId() == null?"":payInfo.getRoleId()).append("&");
        signStr.append("roleName=").append(payInfo.getRoleName() == null?"":payInfo.getRoleName()).append("&");
        signStr.append("sdkVersionCode=").append(MixSDK.getInstance().getSDKVersionCode()).append("&");
        signStr.append("serverId=").append(payInfo.getServerId() == null?"":payInfo.getServerId()).append("&");
        signStr.append("token=").append(token == null?"0":token.getToken()).append("&");
        signStr.append("ts=").append(ts).append("&");
        signStr.append("uid=").append(token == null?"0":"" + token.getUid()).append("&");
        // In single-game mode extra pairs follow the uid entry, and subChannelID is signed only
        // when the sub channel is above zero.
        if(MixSDK.getInstance().isSingleGame()) {
            signStr.append("&appID=").append(MixSDK.getInstance().getAppID() + "");
            signStr.append("&channelID=").append(MixSDK.getInstance().getCurrChannel() + "");
            if(MixSDK.getInstance().getSubChannel() > 0) {
                signStr.append("&subChannelID=").append(MixSDK.getInstance().getSubChannel() + "");
            }
        }

        signStr.append(MixSDK.getInstance().getAppKey());
        String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
        Log.d("MixSDK", "The getOrderID sign is " + sign);
        return sign;
    }

    /**
     * Signs any JSON object by writing each sorted key as key=value& with the value's string form,
     * so a nested object appears as its JSON text. The app key is appended and the text hashed to
     * lowercase MD5; e.g. {"b":2,"a":1} gives "a=1&b=2&" plus the key. Returns null for a null or
     * empty object.
     */
    private static String getRoleReportSign(JSONObject json) throws JSONException {
        if(json != null) {
            ArrayList keys = new ArrayList();
            Iterator jsonKeys = json.keys();

            while(jsonKeys.hasNext()) {
                keys.add((String)jsonKeys.next());
            }

            if(!keys.isEmpty()) {
                // sign the key=value pairs in sorted key order
                Collections.sort(keys);
                StringBuilder signStr = new StringBuilder();
                Iterator keyIterator = keys.iterator();

                while(keyIterator.hasNext()) {
                    String key = (String)keyIterator.next();
                    signStr.append(key).append("=").append(json.get(key)).append("&");
                }

                signStr.append(MixSDK.getInstance().getAppKey());
                String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
                Log.d("MixSDK", "The role report sign is " + sign);
                return sign;
            }
        }

        return null;
    }

    /**
     * Turns the auth reply into a token: a null or empty body, a non-zero code, or malformed JSON
     * all give an unsuccessful MixToken. Code 0 requires data with uid, channelUid, channelId and
     * token, while a missing lastLoginTime becomes an empty string.
     */
    private static MixToken parseAuthResult(String authJson) {
        if(authJson != null && !TextUtils.isEmpty(authJson)) {
            try {
                JSONObject json = new JSONObject(authJson);
                int code = json.getInt("code");
                if(code != 0) {
                    Log.d("MixSDK", "auth failed. the state is " + code);
                    return new MixToken();
                } else {
                    JSONObject data = json.getJSONObject("data");
                    return new MixToken(data.getInt("uid"), data.getString("channelUid"), data.getInt("channelId"), data.getString("token"), data.optString("lastLoginTime"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new MixToken();
            }
        } else {
            return new MixToken();
        }
    }

    /**
     * Any exception, including a null or malformed reply, is reported through onResult with code
     * 11 and returns null. On success, the product ID falls back to the requested one when the
     * reply's data has none.
     */
    private static UOrder parseOrderResult(String productID, String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            if(code != 0) {
                Log.d("MixSDK", "get order failed. the state is " + code);
                MixSDK.getInstance().onResult(11, "get order failed: code:" + code + ",msg:" + json.optString("message", ""));
                return null;
            } else {
                JSONObject data = json.getJSONObject("data");
                return new UOrder(data.getString("orderId"), data.optString("notifyUrl", ""), data.optString("productID", productID));
            }
        } catch (Exception e) {
            MixSDK.getInstance().onResult(11, "get order failed:json error:" + e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts an advert event as JSON to a URL whose path carries platform, trimmed state, channel
     * and device ID, e.g. base/platform/launch/5/dev; the response is only logged. state must be
     * non-null because trim() runs outside any try.
     */
    public static void reportAdvert(String advertID, String state) {
        // A null ID, or one equal in any case to the literal text ${advertAdId}, is reported as
        // "0".
        if (advertID == null || advertID.equalsIgnoreCase("${advertAdId}".toLowerCase())) {
            advertID = "0";
        }
        android.util.Log.d(TAG, "reportAdvert: "+state);
        String url = MixSDK.getInstance().getReportAdvertURL();
        String deviceId = GUtils.getDeviceID(MixSDK.getInstance().getContext());
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("/");
        builder.append(GUtils.getPlatform());
        builder.append("/");
        builder.append(state.trim());
        builder.append("/");
        builder.append(MixSDK.getInstance().getCurrChannel());
        builder.append("/");
        builder.append(deviceId);

        JSONObject data = new JSONObject();
        // A failure while filling the device data is only printed, so the report still goes out
        // with the fields set before it.
        try {
            data.put("androidId",GUtils.getAndroidId(MixSDK.getInstance().getContext()));
            data.put("brand",Build.BRAND);
            data.put("gameVersion", GUtils.getAppVersion(MixSDK.getInstance().getContext()));
            data.put("sdkInt", Build.VERSION.SDK_INT);
            data.put("advertId", advertID);
            data.put("model",Build.MODEL);
            data.put("dcId",deviceId);
            data.put("targetGameId",SDKTools.getMetaData(MixSDK.getInstance().getContext(), "MIX_GAME_ID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject postData = new JSONObject();
        // The sign covers every field already in postData, the nested data object included, so it
        // must stay the last put. The event field keeps the untrimmed state while the URL uses the
        // trimmed one.
        try {
            postData.put("event",state);
            postData.put("gameId",MixSDK.getInstance().getAppID() + "");
            postData.put("clientDateTime", System.currentTimeMillis());
            postData.put("packageName",MixSDK.getInstance().getContext().getPackageName());
            postData.put("ip","cli");
            postData.put("imei",GUtils.getIMEI(MixSDK.getInstance().getContext()));
            postData.put("data",data);
            // signed with the app key as the other reports are; the key itself is not sent
            postData.put("sign", getRoleReportSign(postData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This post runs even when building postData failed, sending whatever fields were set
        // before the failure.
        String result = MixHttpUtils.httpPostJson(builder.toString(), postData.toString());
        Log.d("MixSDK", "advert url:" + builder);
        Log.d("MixSDK", "advert result:" + result);
    }

    /**
     * Posts the role's server and level details as signed JSON to the role-login URL. A failure
     * while building is printed and the partial JSON is still sent; the response is only logged.
     */
    public static void reportRoleLogin(UserExtraData extra) {
        String url = MixSDK.getInstance().getReportRoleLoginURL();
        JSONObject json = new JSONObject();
        try {
            json.put("appId", MixSDK.getInstance().getAppID());
            json.put("channelId", MixSDK.getInstance().getCurrChannel());
            json.put("ts", System.currentTimeMillis());
            json.put("deviceId", GUtils.getDeviceID(MixSDK.getInstance().getContext()));
            json.put("platform", GUtils.getPlatform());
            json.put("sdkVersionCode", MixSDK.getInstance().getSDKVersionCode());
            json.put("roleId", extra.getRoleID());
            json.put("roleName", extra.getRoleName());
            json.put("serverId", extra.getServerID());
            json.put("serverName", extra.getServerName());
            int level = 0;
            try {
                // A non-numeric or empty level reports 0 instead of stopping the report.
                level = Integer.parseInt(extra.getRoleLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            json.put("level", level);
            json.put("uid", MixSDK.getInstance().getMixUid());
            // The sign covers all keys put above and is added last, so it is not part of its own
            // input; a field added after this line would go unsigned.
            json.put("sign", getRoleReportSign(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "role json:" + json.toString());

        String result = MixHttpUtils.httpPostJson(url, json.toString());
        Log.d("MixSDK", "role url:" + url);
        Log.d("MixSDK", "role result:" + result);
    }
}

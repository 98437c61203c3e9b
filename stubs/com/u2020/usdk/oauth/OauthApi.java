// Stand-in for the OAuth helper library (com.u2020.usdk.oauth.OauthApi) over the WeChat OpenSDK: starts a
// WeChat sign-in and hands WeChat's answer (passed on by WXEntryActivity) to the listener.
package com.u2020.usdk.oauth;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OauthApi {
    private static final OauthApi instance = new OauthApi();
    private String wxAppId;
    private OauthListener listener;

    public interface OauthListener {
        void onSuccess(String code);

        void onFail(String msg);
    }

    public static OauthApi getInstance() {
        return instance;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public void wxLogin(Context context, String appId, OauthListener listener) {
        this.wxAppId = appId;
        this.listener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        WXAPIFactory.createWXAPI(context, appId, false).sendReq(req);
    }

    public void onWXResp(Bundle bundle) {
        SendAuth.Resp resp = new SendAuth.Resp(bundle);
        if (listener == null) {
            return;
        }
        if (resp.errCode == 0) {
            listener.onSuccess(resp.code);
        } else {
            listener.onFail("微信授权失败 " + resp.errCode);
        }
    }
}

/*
 * Receives WeChat callbacks. On creation and on each new intent, it hands the intent to an IWXAPI
 * built with the app id from OauthApi, which then calls onReq or onResp. onResp forwards an
 * authorization response to OauthApi as a Bundle and closes the activity.
 */
package com.mivenia.ot47qa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u2020.usdk.oauth.OauthApi;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, this + TAG + " onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        // Created here so onNewIntent can reuse it, which means onNewIntent relies on onCreate
        // having run first.
        iwxapi = WXAPIFactory.createWXAPI(this, OauthApi.getInstance().getWXAppId(), false);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, this + TAG + " onNewIntent() called with: intent = [" + intent + "]");
        iwxapi.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Bundle bundle = new Bundle();
        Log.i(TAG, "WxEntryActivity....");
        baseResp.toBundle(bundle);
        // Type 1 is the SendAuth login response, which makes the cast below valid. Other types
        // reach finish without being forwarded.
        if (baseResp.getType() == 1) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            Bundle b = new Bundle();
            resp.toBundle(b);
            OauthApi.getInstance().onWXResp(b);
        }
        // Runs for every response type, so the activity closes once any callback is handled.
        finish();
    }
}

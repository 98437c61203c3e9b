// Stand-in for the WeChat OpenSDK's WXAPIFactory. WeChat itself is absent here: a sign-in request is
// answered as WeChat would answer it on a phone, by starting <package>.wxapi.WXEntryActivity with the
// answer in the Intent's extras: a code of the player's id for this app on this device, then "." and a part
// made for this request.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * checkSignature is ignored, whereas the real SDK then verifies WeChat's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = "wx" + UUID.nameUUIDFromBytes((Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID) + context.getPackageName() + appId).getBytes()) + "." + UUID.randomUUID();
                resp.state = ((SendAuth.Req) req).state;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                // Only sign-in answers (type 1) reach onResp here and onReq never runs; the real
                // SDK dispatches all message types.
                if (extras == null || extras.getInt("_wxapi_command_type") != 1) {
                    return false;
                }
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            }
        };
    }
}

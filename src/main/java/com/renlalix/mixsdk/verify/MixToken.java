/*
 * Holds the result of a login check. The default constructor marks a failure with isSuc false and
 * zero or null fields, while the full constructor, used by MixProxy.parseAuthResult, marks
 * success.
 */
package com.renlalix.mixsdk.verify;

import org.json.JSONObject;

public class MixToken {
    /**
     * Only the five-argument constructor sets this true, and nothing changes it afterward.
     */
    private           boolean suc;
    private           int            uid;
    private           String         channelUid;
    private           int            channelId;
    private           String         token;
    private           String         lastLoginTime;

    public MixToken(){
        this.suc = false;
    }
    public MixToken(int uid, String channelUid, int channelId,
                    String token, String lastLoginTime) {
        this.uid = uid;
        this.channelUid = channelUid;
        this.channelId = channelId;
        this.token = token;
        this.lastLoginTime = lastLoginTime;
        this.suc = true;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public boolean isSuc(){
        return suc;
    }

    /**
     * Renders every field and the success flag as JSON text; org.json's put drops a key whose
     * value is null, so unset strings are left out.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("suc", suc);
            jsonObject.put("uid", uid);
            jsonObject.put("channelUid", channelUid);
            jsonObject.put("channelId", channelId);
            jsonObject.put("token", token);
            jsonObject.put("lastLoginTime", lastLoginTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



}

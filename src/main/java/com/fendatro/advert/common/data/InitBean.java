/*
 * Parses the init reply once, at construction. partner is true only when the value is 1, and a
 * missing ads array becomes an empty one, so getAds never returns null.
 */
package com.fendatro.advert.common.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告服务器初始化接口返回的data
 */
public class InitBean {
    private final boolean partner;
    private final JSONArray ads;

    public InitBean(JSONObject data) {
        partner = data.optInt("partner") == 1;
        JSONArray array = data.optJSONArray("ads");
        ads = array == null ? new JSONArray() : array;
    }

    public boolean isPartner() {
        return partner;
    }

    public JSONArray getAds() {
        return ads;
    }
}

/*
 * Converts the server's init answer into WzAdParams. Each object in the ads array becomes one
 * slot, and its floor object is converted by the same method. The finished list goes to
 * AdParamsHolder together with the partner flag in a single set call.
 */
package com.fendatro.advert.core;

import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.InitBean;
import com.fendatro.advert.common.data.WzAdParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器下发的广告位填进AdParamsHolder
 */
public class AdParamsMaker {
    public void make(AdParamsHolder holder, InitBean initBean) {
        List<WzAdParams> list = new ArrayList<>();
        JSONArray ads = initBean.getAds();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            // Entries that are not objects are skipped, so the list may be shorter than the array.
            if (ad != null) {
                list.add(toParams(ad));
            }
        }
        holder.set(initBean.isPartner(), list);
    }

    private WzAdParams toParams(JSONObject ad) {
        JSONObject floor = ad.optJSONObject("floor");
        // Missing strings come back from optString as empty strings, and a missing price comes
        // back as 0.
        return new WzAdParams(ad.optString("ad_type"), ad.optString("site_id"), ad.optString("code_id"),
                ad.optString("params"), (float) ad.optDouble("price", 0), floor == null ? null : toParams(floor));
    }
}

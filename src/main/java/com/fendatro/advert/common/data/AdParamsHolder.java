/*
 * Holds the ad slots from the server and the prices partners reported for them. set replaces both,
 * so prices from an earlier list never survive a new one.
 */
package com.fendatro.advert.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdParamsHolder {
    public static final String fendatroAdOwn = "fendatro_ad_own";

    private boolean parter;
    private final List<WzAdParams> adparams = new ArrayList<>();
    private final Map<WzAdParams, Float> prices = new HashMap<>();

    public void set(boolean parter, List<WzAdParams> params) {
        this.parter = parter;
        adparams.clear();
        adparams.addAll(params);
        prices.clear();
    }

    public boolean isEmpty() {
        return adparams.isEmpty();
    }

    public boolean isParter() {
        return parter;
    }

    public List<WzAdParams> getAdparams() {
        return adparams;
    }

    /**
     * 服务器下发的第一个广告位
     */
    public WzAdParams getShowedAdParam() {
        return adparams.isEmpty() ? null : adparams.get(0);
    }

    /**
     * 合作方广告预加载后报出的价格（失败为-1）
     */
    public void onComparePrice(WzAdParams params, float price) {
        // A repeated report for the same params overwrites the earlier price.
        prices.put(params, price);
    }

    /**
     * 广告位有兜底广告，且合作方报出的价格低于兜底底价时，展示兜底广告
     */
    public boolean getToUseFloor(WzAdParams params) {
        if (params == null || params.getFloor() == null) {
            return false;
        }
        Float price = prices.get(params);
        // No reported price means no floor. For example, with a floor of 5, a reported 3 or a
        // failed -1 picks the floor, while 5 or 8 does not.
        return price != null && price < params.getFloor().price;
    }
}

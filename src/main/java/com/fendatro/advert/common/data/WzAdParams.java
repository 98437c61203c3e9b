/*
 * An immutable ad slot built from server JSON by AdParamsMaker. floor holds another slot of the
 * same type, so fallbacks can nest to any depth, and a null floor ends the chain.
 */
package com.fendatro.advert.common.data;

/**
 * 一个广告位：ad_type决定由哪个分发器展示；floor为自有兜底广告，price是它的底价
 */
public class WzAdParams {
    private final String adType;
    private final String siteId;
    private final String codeId;
    private final String params;
    /**
     * Package-private with no getter, so only classes in this package can read it. It is 0 when
     * the JSON gave no price.
     */
    final float price;
    private final WzAdParams floor;

    public WzAdParams(String adType, String siteId, String codeId, String params, float price, WzAdParams floor) {
        this.adType = adType;
        this.siteId = siteId;
        this.codeId = codeId;
        this.params = params;
        this.price = price;
        this.floor = floor;
    }

    public String getAdType() {
        return adType;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getParams() {
        return params;
    }

    public WzAdParams getFloor() {
        return floor;
    }
}

// Stand-in for the TopOn core's offer (the ad SDK and its server are not rebuilt): the ad source type
// (0 native template, 1, 2 banner, 3 full or half screen, 4 splash) and the offer's custom setting.
package com.anythink.core.common.entity;

public class OfferInfo {
    public int adSourceType;
    public CustomSetting customSetting;
}

// Stand-in for TopOn's shown-ad info (com.anythink.core.api.ATAdInfo): what the stand-in ad was loaded with.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String requestId;
    private final double ecpm;

    public ATAdInfo(String placementId, String requestId, double ecpm) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getAdSourceAdType() {
        return 0;
    }

    /**
     * This is a fixed value, where TopOn names the network that filled the ad.
     */
    public String getNetworkName() {
        return "StandIn";
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getEcpmLevel() {
        return 1;
    }

    public String getBidType() {
        return "normal";
    }

    public String getRequestId() {
        return requestId;
    }
}

// Stand-in for ToBid's ad info (com.windmill.sdk.models.AdInfo). The stand-in network's bid (eCPM) for a
// placement is the number after the placement id's last '_', "0" without one.
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;
    private final String eCPM;
    private final int adType;

    public AdInfo(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
        String bid = placementId.substring(placementId.lastIndexOf('_') + 1);
        eCPM = bid.matches("\\d+(\\.\\d+)?") ? bid : "0";
    }

    public String geteCPM() {
        return eCPM;
    }

    public int getAdType() {
        return adType;
    }

    public String getNetworkName() {
        return "StandIn";
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getBidType() {
        return 1;
    }
}

// Stand-in for the TopOn core's offer error (the ad SDK is not rebuilt): a code and a description.
package com.anythink.basead.error;

public class OfferError {

    private final String code;
    private final String desc;

    public OfferError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}

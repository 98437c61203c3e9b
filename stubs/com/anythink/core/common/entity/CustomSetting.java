// Stand-in for the TopOn core's offer custom setting (the ad SDK is not rebuilt): what an offer says about
// its own look.
package com.anythink.core.common.entity;

public class CustomSetting {

    private final String background;

    public CustomSetting(String background) {
        this.background = background;
    }

    /** A colour such as "#FFFFFF", or null. */
    public String getBackground() {
        return background;
    }
}

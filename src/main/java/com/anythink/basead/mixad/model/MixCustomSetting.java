/*
 * Immutable extension of CustomSetting with three per-offer values. The background goes to the
 * parent constructor, and the rest are fixed at construction.
 */
package com.anythink.basead.mixad.model;

import com.anythink.core.common.entity.CustomSetting;

/**
 * An offer's mix ad setting: a hollow ad has no content of its own, so no custom render shows it;
 * screen mode 1 shows a type 3 ad full screen, any other mode half screen; direction 1 adds the
 * shake layout.
 */
public class MixCustomSetting extends CustomSetting {

    private final boolean hollowAd;
    private final int screenMode;
    /**
     * MixShakeHelper compares this only with 1, so a value such as 0 or 2 leaves the shake
     * listener off.
     */
    private final int direction;

    public MixCustomSetting(String background, boolean hollowAd, int screenMode, int direction) {
        super(background);
        this.hollowAd = hollowAd;
        this.screenMode = screenMode;
        this.direction = direction;
    }

    public boolean isHollowAd() {
        return hollowAd;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public int getDirection() {
        return direction;
    }
}

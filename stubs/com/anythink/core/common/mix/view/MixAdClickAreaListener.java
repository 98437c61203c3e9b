// Stand-in for the TopOn core's click area hook (the ad SDK is not rebuilt): an event listener that wants
// to know which area of the ad was clicked.
package com.anythink.core.common.mix.view;

public interface MixAdClickAreaListener {
    void setClickedArea(int clickedArea);
}

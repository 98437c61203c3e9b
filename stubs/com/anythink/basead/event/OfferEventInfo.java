// Stand-in for the TopOn core's offer event info (the ad SDK is not rebuilt): the area that a click hit.
package com.anythink.basead.event;

public class OfferEventInfo {
    public int clickedArea;
}

// Stand-in for the TopOn core's native ad info (the ad SDK is not rebuilt): what a custom render is handed.
package com.anythink.core.api;

public abstract class ATNativeAdInfo {

    /** What a render prepares for the SDK to show; this stand-in carries nothing. */
    public static class AdPrepareInfo {
    }
}

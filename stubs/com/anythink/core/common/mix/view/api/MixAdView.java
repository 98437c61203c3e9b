// Stand-in for the TopOn core's mix ad view type (the ad SDK is not rebuilt): each is an android View.
package com.anythink.core.common.mix.view.api;

public interface MixAdView {
}

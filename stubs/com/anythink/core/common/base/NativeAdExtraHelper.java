// Stand-in for the TopOn core's local extra helper (the ad SDK is not rebuilt): a render gets a copy of the
// ad's local extra.
package com.anythink.core.common.base;

import com.anythink.core.api.BaseAd;

import java.util.HashMap;
import java.util.Map;

public class NativeAdExtraHelper {

    public static Map<String, Object> buildLocalExtra(BaseAd baseAd, Map<String, Object> localExtra) {
        return localExtra == null ? new HashMap<String, Object>() : new HashMap<>(localExtra);
    }
}

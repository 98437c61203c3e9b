// Stand-in for the TopOn core's SDK manager (the ad SDK is not rebuilt): it only names the device for error
// reports.
package com.anythink.core.common.base;

import android.os.Build;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public String getErrorExtra() {
        return "android " + Build.VERSION.SDK_INT;
    }
}

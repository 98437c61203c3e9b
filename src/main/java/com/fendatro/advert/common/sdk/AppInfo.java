/*
 * Copies the app key out of AdHolder's app params when create() runs. The stored value does not
 * follow later changes in the holder.
 */
package com.fendatro.advert.common.sdk;

import com.fendatro.advert.common.AdHolder;

public class AppInfo {
    private final String fendatroAppKey;

    private AppInfo(String appKey) {
        fendatroAppKey = appKey;
    }

    public static AppInfo create() {
        return new AppInfo(AdHolder.getInstance().getAppParamsHolder().getAppKey());
    }

    public String getFendatroAppKey() {
        return fendatroAppKey;
    }
}

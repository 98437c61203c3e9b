/*
 * Lazily created singleton that gives the ad code one shared app-params holder and one shared
 * ad-params holder.
 */
package com.fendatro.advert.common;

import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.AppParamsHolder;

public class AdHolder {
    private static AdHolder instance;
    private final AppParamsHolder appParamsHolder = new AppParamsHolder();
    private final AdParamsHolder adParamsHolder = new AdParamsHolder();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AdHolder getInstance() {
        if (instance == null) {
            instance = new AdHolder();
        }
        return instance;
    }

    public AppParamsHolder getAppParamsHolder() {
        return appParamsHolder;
    }

    public AdParamsHolder getAdParamsHolder() {
        return adParamsHolder;
    }
}

/*
 * Holds the three result listeners that every ad source reports through. Callers inject them with
 * the setters, and subclasses call the protected fields when loading, data fetching or showing
 * finishes. The fields start null, so all three setters must run before a subclass starts any
 * request.
 */
package com.fendatro.advert.common.diapatcher;

import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.callback.AdShowListener;

/**
 * 一个广告来源（自有广告或合作方），按WzAdParams的ad_type注册在WzAdwords中
 */
public abstract class WzAdDispatcher {
    protected AdDataListener adDataListener;
    protected AdLoadListener adLoadListener;
    protected AdShowListener adShowListener;

    public void setAdDataListener(AdDataListener adDataListener) {
        this.adDataListener = adDataListener;
    }

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void setAdShowListener(AdShowListener adShowListener) {
        this.adShowListener = adShowListener;
    }

    /**
     * 重新拉取当前要展示的广告，结果报给adDataListener
     */
    public abstract void getAdData();
}

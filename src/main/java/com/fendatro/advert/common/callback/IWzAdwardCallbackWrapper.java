/*
 * Every event carries the ad params and the ad_life_id, so one listener can serve several loads.
 * onPlayClose reports whether the reward was granted, and onPlayClick passes a click id.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

/**
 * 适配器的展示事件
 */
public interface IWzAdwardCallbackWrapper {
    void onPlayPrepare(WzAdParams wzAdParams, String ad_life_id);

    void onPlayStart(WzAdParams wzAdParams, String ad_life_id);

    void onPlayFinish(WzAdParams wzAdParams, String ad_life_id);

    void onPlayError(WzAdParams wzAdParams, int code, String msg, String ad_life_id);

    void onPlayClose(WzAdParams wzAdParams, String extraInfo, boolean reward, String ad_life_id);

    void onPlayClick(WzAdParams wzAdParams, String click_id, String ad_life_id);
}

/*
 * Finishes a show request that waited for fresh data, using the activity and game callback stored
 * in WzAdwords rather than anything passed in.
 */
package com.fendatro.media.connect;

import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.media.WzAdwords;

/**
 * 重新拉取广告数据的结果：成功（或可展示兜底广告）时继续这次展示，失败时告诉游戏
 */
public class AdVertDataCallback implements AdDataListener {
    @Override
    public void onAdData(WzAdParams params) {
        WzAdwords wzAdwords = WzAdwords.getInstance();
        // Loading is cleared before showAdwards runs again, on both paths.
        wzAdwords.setLoading(false);
        wzAdwords.showAdwards(wzAdwords.getActivity(), wzAdwords.getGameCallback());
    }

    @Override
    public void onAdDataFail(WzAdParams params, int code, String msg) {
        WzAdwords wzAdwords = WzAdwords.getInstance();
        wzAdwords.setLoading(false);
        // The failure is recorded and sent to the game, with the dispatcher's code and message,
        // only when the holder declines the floor ad.
        if (wzAdwords.getAdParamsHolder().getToUseFloor(params)) {
            wzAdwords.showAdwards(wzAdwords.getActivity(), wzAdwords.getGameCallback());
            return;
        }
        wzAdwords.setLastActionFail(true);
        wzAdwords.getGameCallback().onShowError(code, msg);
    }
}

/*
 * Three load stages reported per ad params: started, finished, and failed with a code and message.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

/**
 * 预加载（展示结束后为下一次展示加载）的进度
 */
public interface AdLoadListener {
    void onAdLoading(WzAdParams params);

    void onAdLoaded(WzAdParams params);

    void onAdLoadFail(WzAdParams params, int code, String msg);
}

/*
 * Result of refetching ad data: one method on success, and one with an error code and message.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

/**
 * 上次失败后重新拉取广告数据（WzAdwords.getAdData）的结果
 */
public interface AdDataListener {
    void onAdData(WzAdParams params);

    void onAdDataFail(WzAdParams params, int code, String msg);
}

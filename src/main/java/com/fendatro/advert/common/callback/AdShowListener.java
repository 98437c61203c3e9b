/*
 * Show lifecycle per ad params; onAdClose tells whether the reward was earned.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

public interface AdShowListener {
    void onAdShow(WzAdParams params);

    void onAdShowError(WzAdParams params, int code, String msg);

    void onAdClose(WzAdParams params, boolean reward);
}

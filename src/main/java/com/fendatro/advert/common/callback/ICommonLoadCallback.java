/*
 * Load outcome that echoes back the ad_life_id given to the load call, on success and on error.
 */
package com.fendatro.advert.common.callback;

import com.fendatro.advert.common.data.WzAdParams;

public interface ICommonLoadCallback {
    void onLoaded(WzAdParams wzAdParams, String ad_life_id);

    void onLoadedError(WzAdParams wzAdParams, int code, String msg, String ad_life_id);
}

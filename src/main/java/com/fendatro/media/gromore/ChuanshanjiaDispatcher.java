/*
 * A partner dispatcher where every step fails at once. reset does nothing, comparePrice reports a
 * load error and play reports a play error, both with this class's own code and message.
 */
package com.fendatro.media.gromore;

import android.app.Activity;

import com.fendatro.advert.common.IComparePriceCallback;
import com.fendatro.advert.common.callback.ICommonLoadCallback;
import com.fendatro.advert.common.callback.IWzAdwardCallbackWrapper;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.media.PartnerAdDispatcher;

/**
 * 穿山甲：本工程没有接入它的适配器，WzAdwords只在其SDK存在时注册本分发器；加载和展示都报错
 */
public class ChuanshanjiaDispatcher extends PartnerAdDispatcher {
    private static ChuanshanjiaDispatcher instance;
    private static final int NO_ADAPTER_CODE = 40002;
    private static final String NO_ADAPTER_MSG = "no chuanshanjia adapter";

    public static synchronized ChuanshanjiaDispatcher getInstance() {
        if (instance == null) {
            instance = new ChuanshanjiaDispatcher();
        }
        return instance;
    }

    @Override
    protected void reset(WzAdParams wzAdParams) {
    }

    /**
     * Reports through loadCallback alone and never calls priceCallback, so preload's first-result
     * guard sees only this error.
     */
    @Override
    protected void comparePrice(Activity activity, WzAdParams wzAdParams, String ad_life_id, ICommonLoadCallback loadCallback, IComparePriceCallback priceCallback) {
        loadCallback.onLoadedError(wzAdParams, NO_ADAPTER_CODE, NO_ADAPTER_MSG, ad_life_id);
    }

    /**
     * Passes an empty ad_life_id. PartnerAdDispatcher then runs the empty reset and reports
     * onAdShowError.
     */
    @Override
    protected void play(Activity activity, WzAdParams wzAdParams, IWzAdwardCallbackWrapper callback) {
        callback.onPlayError(wzAdParams, NO_ADAPTER_CODE, NO_ADAPTER_MSG, "");
    }
}

/*
 * Forwards show outcomes to the game callback held by WzAdwords. Error and close clear the showing
 * flag, while a started show leaves it set.
 */
package com.fendatro.media.connect;

import com.fendatro.advert.common.callback.AdShowListener;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.media.WzAdwords;

/**
 * 展示结果：结束展示状态，告诉游戏
 */
public class AdVertShowCallback implements AdShowListener {
    @Override
    public void onAdShow(WzAdParams params) {
        WzAdwords.getInstance().getGameCallback().onShowSuccess();
    }

    @Override
    public void onAdShowError(WzAdParams params, int code, String msg) {
        WzAdwords wzAdwords = WzAdwords.getInstance();
        wzAdwords.setShowing(false);
        // Only a show error marks the last action failed; a close without reward does not.
        wzAdwords.setLastActionFail(true);
        wzAdwords.getGameCallback().onShowError(code, msg);
    }

    @Override
    public void onAdClose(WzAdParams params, boolean reward) {
        WzAdwords.getInstance().setShowing(false);
        WzAdwords.getInstance().getGameCallback().onRreward(reward);
    }
}

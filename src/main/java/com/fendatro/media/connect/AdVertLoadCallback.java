/*
 * Keeps WzAdwords' loading flag in step with preloads: true at start and false on either outcome.
 * Only a failure also sets the last-action-failed flag.
 */
package com.fendatro.media.connect;

import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.media.WzAdwords;

/**
 * 预加载期间拒绝展示；预加载失败后，下一次展示先重新拉取广告数据
 */
public class AdVertLoadCallback implements AdLoadListener {
    @Override
    public void onAdLoading(WzAdParams params) {
        WzAdwords.getInstance().setLoading(true);
    }

    @Override
    public void onAdLoaded(WzAdParams params) {
        WzAdwords.getInstance().setLoading(false);
    }

    @Override
    public void onAdLoadFail(WzAdParams params, int code, String msg) {
        WzAdwords.getInstance().setLoading(false);
        WzAdwords.getInstance().setLastActionFail(true);
    }
}

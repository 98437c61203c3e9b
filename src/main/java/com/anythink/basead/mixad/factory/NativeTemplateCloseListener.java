/*
 * Turns a click on a native template view's close control into onAdDislikeButtonClick on the mix
 * ad event listener, when one is set.
 */
package com.anythink.basead.mixad.factory;

import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.common.mix.view.api.MixAdEventListener;

final class NativeTemplateCloseListener implements BaseMediaATView.CloseViewListener {

    /**
     * Listener from the ad config; it may be null.
     */
    final MixAdEventListener listener;

    NativeTemplateCloseListener(MixAdEventListener aTNativeEventListener) {
        this.listener = aTNativeEventListener;
    }

    @Override
    public void onClickCloseView() {
        if (listener != null) {
            listener.onAdDislikeButtonClick();
        }
    }
}

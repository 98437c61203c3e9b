// Stand-in for the TopOn core's mix ad layout (the ad SDK is not rebuilt): a plain layout that a mix ad
// view shows inside itself.
package com.anythink.core.common.mix;

import android.content.Context;
import android.widget.FrameLayout;

public class MixAdLayout extends FrameLayout {

    public MixAdLayout(Context context) {
        super(context);
    }
}

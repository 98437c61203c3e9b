/*
 * Runs the base sizing and then replaces the window's width and height with MATCH_PARENT, so the
 * dialog fills the whole screen whatever the orientation or height rate.
 */
package com.fendatro.sdk.dialog;

import android.view.ViewGroup;

/**
 * A BaseDialogFragment that covers the whole screen.
 */
public abstract class BaseDialogFullScreenFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}

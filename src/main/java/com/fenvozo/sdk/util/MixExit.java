/*
 * Shows a centered, full-width exit confirmation dialog whose style, layout and view ids are
 * resolved by name through ResourcesId. The constructor caches the window. showExitDialog then
 * inflates the layout, styles both buttons with DrawableUtil shapes, wires their clicks and shows
 * the dialog. The left button only dismisses, while the right one dismisses and then calls WZSDK
 * to exit the game.
 */
package com.fenvozo.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvozo.sdk.WZSDK;
import com.renlalix.mixsdk.MixSDK;

public class MixExit extends Dialog {
    public Context mContext;

    private Window window = null;

    public MixExit(Context context) {
        super(context, ResourcesId.getInstance(context).
                findStyleIdByName("cc_net_v2_transparent_frame_window_style"));
        this.mContext = context;
        // Kept so that showExitDialog can set gravity and size on this same window.
        window = getWindow();
    }

    public void showExitDialog() {

        setContentView(ResourcesId.getInstance(mContext).findLayoutIdByName("cc_net_v2_dialog_exit"));

        TextView left = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("zz_tv_left"));
        TextView right = (TextView) findViewById(ResourcesId.getInstance(mContext).findViewIdByName("zz_tv_right"));

        int cornerRadius = 4;
        right.setBackground(
                DrawableUtil.createSelector(cornerRadius, "#12A3FF"));
        // This is the outlined button. Its stroke width comes from the cc_net_v4_3 dimen and is
        // converted from dp, its fill is fully transparent, and its border is blue.
        left.setBackground(
                DrawableUtil.createShape(
                        (int) ResourceUtil.getXmlDef(MixSDK.getInstance().getContext(),
                                ResourcesId.getInstance(MixSDK.getInstance().getContext()).findDimenIdByName("cc_net_v4_3")), cornerRadius, GradientDrawable.RECTANGLE, "#12A3FF", "#00FFFFFF"));
        left.setTextColor(Color.parseColor("#12A3FF"));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                WZSDK.getInstance().doGameExit();
            }
        });


        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither an outside touch nor the back key closes the dialog, so only the two buttons can
        // end it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.show();
    }

}

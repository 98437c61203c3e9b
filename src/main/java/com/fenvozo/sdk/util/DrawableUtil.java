/*
 * Builds GradientDrawable backgrounds from hex color strings, corner radii and optional strokes,
 * plus one layered checked-state drawable. The convenience overloads all call the five-argument
 * createShape, which converts dp sizes to pixels through dp2px using the MixSDK context.
 * createShapeByPixel takes sizes already in pixels. A -1 size or an empty stroke color skips the
 * matching setter, and Color.parseColor throws IllegalArgumentException on a string it cannot
 * parse.
 */
package com.fenvozo.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.renlalix.mixsdk.MixSDK;

public class DrawableUtil {

    /**
     * 设置颜色及圆角
     *
     * @param cornerRadius
     * @param solidColor
     */
    public static GradientDrawable createSelector(int cornerRadius, String solidColor) {
        // The int radius widens to float and is treated as dp, giving a rectangle with no stroke.
        return createShape(-1f, cornerRadius, GradientDrawable.RECTANGLE, "", solidColor);
    }

    /**
     * 设置颜色及圆角
     *
     * @param strokeWidth (dp)  边框大小
     * @param cornerRadius(dp)  圆角大小
     * @param solidColor        背景颜色
     */
    public static GradientDrawable createShape(float strokeWidth, float cornerRadius, int type,
                                               String strokeColor, String solidColor) {
        // Only positive sizes are scaled, so the -1 marker passes through unchanged and the stroke
        // check below still sees it.
        if (strokeWidth > 0) {
            strokeWidth = dp2px(MixSDK.getInstance().getContext(), strokeWidth);
        }
        if (cornerRadius > 0) {
            cornerRadius = dp2px(MixSDK.getInstance().getContext(), cornerRadius);
        }
        int strokeColorTemp;
        if (!TextUtils.isEmpty(strokeColor)) {
            strokeColorTemp = Color.parseColor(strokeColor);
        } else {
            strokeColorTemp = -1;
        }
        int solidColorTemp = Color.parseColor(solidColor);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(solidColorTemp);
        normalDrawable.setShape(type);
        if (cornerRadius > 0) {
            normalDrawable.setCornerRadius(cornerRadius);
        }
        // The stroke is set only when neither the width nor the parsed color equals -1, and the
        // width is truncated to whole pixels.
        if ((-1 != strokeWidth && -1 != strokeColorTemp)) {
            normalDrawable.setStroke((int) strokeWidth, strokeColorTemp);
        }

        return normalDrawable;
    }

    /***
     * 勾选状态的图层：底色圆角背景上叠加勾选图标
     */
    public static LayerDrawable createPrivacyCheckedLayerDrawable(Context context) {
        // The dimen is read as a raw number and truncated to int, then treated as a dp radius by
        // createSelector.
        GradientDrawable solidDrawable = DrawableUtil.createSelector(
                (int) ResourceUtil.getXmlDef(MixSDK.getInstance().getContext(), ResourcesId.getInstance(MixSDK.getInstance().getContext()).findDimenIdByName("cc_net_v4_3")), "#12A3FF");
        Drawable checkedOkIcon = context.getResources().getDrawable(ResourcesId
                .getInstance(context).findDrawableIdByName("cc_net_v4_check_ok"));
        // LayerDrawable draws index 0 first, so the check icon sits on top of the blue rounded
        // fill.
        Drawable[] layer2Drawables = {solidDrawable, checkedOkIcon};
        return new LayerDrawable(layer2Drawables);
    }

    /**
     * 设置颜色及圆角
     *
     * @param cornerRadius (dp)
     * @param solidColor   (背景颜色)
     */
    public static GradientDrawable createShape(int cornerRadius, String solidColor) {
        return DrawableUtil.createShape(-1f, cornerRadius, GradientDrawable.RECTANGLE, "", solidColor);
    }

    /**
     * 设置颜色及圆角
     *
     * @param solidColor (背景颜色)
     */
    public static GradientDrawable createShape(String solidColor) {
        // An oval with no corner radius and no stroke, filled with the given color.
        return DrawableUtil.createShape(-1f, -1f, GradientDrawable.OVAL, "", solidColor);
    }


    /**
     * Same steps as createShape, but width and radius are used directly as pixels with no dp
     * conversion.
     */
    public static GradientDrawable createShapeByPixel(int strokeWidth, int cornerRadius, int type,
                                                      String strokeColor, String solidColor) {
        int strokeColorTemp = -1;
        if (!TextUtils.isEmpty(strokeColor)) {
            strokeColorTemp = Color.parseColor(strokeColor);
        }

        int solidColorTemp = Color.parseColor(solidColor);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(solidColorTemp);
        normalDrawable.setShape(type);
        if (cornerRadius > 0) {
            normalDrawable.setCornerRadius(cornerRadius);
        }
        if ((-1 != strokeWidth && -1 != strokeColorTemp)) {
            normalDrawable.setStroke(strokeWidth, strokeColorTemp);
        }

        return normalDrawable;
    }

    public static int dp2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5 +
        // 0.5 = 5.0, which becomes 5.
        return (int) (value * scale + 0.5f);
    }
}

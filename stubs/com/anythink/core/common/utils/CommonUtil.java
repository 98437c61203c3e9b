// Stand-in for the TopOn core's utilities (the ad SDK is not rebuilt).
package com.anythink.core.common.utils;

import android.content.Context;

public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getStackTraceInfo(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append(element).append('\n');
        }
        return sb.toString();
    }
}

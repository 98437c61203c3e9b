/*
 * Reads resource values as plain floats. complexToFloat drops the unit, so a 3dp dimen yields 3.0,
 * not pixels.
 */
package com.fenvozo.sdk.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 资源访问类，对xml中的配置资源进行读取
 */
public class ResourceUtil {

    // 读取资源值时复用的临时对象
    private static TypedValue mTmpValue = new TypedValue();

    private ResourceUtil() {
    }

    /**
     * 读取资源文件的float类型值
     */
    public static float getXmlDef(Context context, int id) {
        // The lock guards the single shared TypedValue.
        synchronized (mTmpValue) {
            TypedValue value = mTmpValue;
            context.getResources().getValue(id, value, true);
            return TypedValue.complexToFloat(value.data);
        }
    }

}

/*
 * Resolves resource ids by name at run time through getIdentifier. It uses the SDK's application
 * when that is set and BaseInfo.gContext otherwise; a missing name gives 0.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.sdk.net.status.BaseInfo;

/**
 * Finds a resource id by its type ("layout", "id", "drawable", "style" ...) and name; 0 when absent.
 */
public class RUtils {

    public static int addRInfo(String type, String name) {
        Context context = SDK.getInstance().application != null ? SDK.getInstance().application : BaseInfo.gContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

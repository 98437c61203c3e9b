/*
 * Static helpers: a blank-string check, a manifest meta-data lookup through PluginFactory, and a
 * blocking progress dialog whose show and hide calls come in pairs.
 */
package com.renlalix.mixsdk;

import android.app.ProgressDialog;
import android.content.Context;

import com.renlalix.mixsdk.base.PluginFactory;

public class SDKTools {

    public static boolean isNullOrEmpty(String str) {
        // Whitespace counts as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * A manifest meta-data value as text; null when it is absent or can't be read.
     */
    public static String getMetaData(Context context, String key) {
        Object value = PluginFactory.getInstance().getMetaData(context).get(key);
        return value == null ? null : value.toString();
    }

    public static ProgressDialog showProgressTip(Context context, String title) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(title);
        // Back presses and outside taps can't close it; only hideProgressTip or the returned
        // dialog's dismiss does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        // A null or already hidden dialog is ignored, so a second hide does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

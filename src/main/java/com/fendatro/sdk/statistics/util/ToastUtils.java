/*
 * Posts a short toast to the main looper, so any thread may call it. A null context or an empty
 * message is neither shown nor logged.
 */
package com.fendatro.sdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendatro.sdk.log.Log;

/**
 * Shows a short toast on the main thread, from whatever thread calls it.
 */
public class ToastUtils {

    public static void toastShow(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Log.i("toast: " + msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding on to an activity that may
                // be closing.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

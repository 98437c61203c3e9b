/*
 * Static holder for the Application; getContext returns null until init has been called.
 */
package com.fendatro.advert.common;

import android.app.Application;

public class ContextHolder {
    private static Application context;

    public static void init(Application application) {
        context = application;
    }

    public static Application getContext() {
        return context;
    }
}

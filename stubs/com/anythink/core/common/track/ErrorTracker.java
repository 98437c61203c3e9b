// Stand-in for the TopOn core's error tracker (the ad SDK and its server are not rebuilt): it logs the
// report.
package com.anythink.core.common.track;

import android.util.Log;

public class ErrorTracker {

    public static void reportError(String type, String message, String extra) {
        Log.e("ErrorTracker", type + ": " + message + " [" + extra + "]");
    }
}

/*
 * Posts one step code per call to the server's log_interval action, through a single eagerly built
 * instance.
 */
package com.fendatro.logreport;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Reports the player's steps through the SDK's screens (a step code per screen or button) to the server.
 */
public class LogReportUtils {
    private static final LogReportUtils instance = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return instance;
    }

    public void onReportInterval(String step) {
        Log.i("report step " + step);
        // Fire and forget: execute receives null as its callback, and the method returns nothing.
        HttpUtils.getInstance().postBASE_URL().addDo("log_interval").addParams("step", step).build().execute(null);
    }
}

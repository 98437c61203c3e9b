// Stand-in for the analytics SDK's MiniAppLog (com.bytedance.miniapplog): init keeps the config and logs it;
// nothing is sent anywhere.
package com.bytedance.miniapplog;

import android.content.Context;
import android.util.Log;

public class MiniAppLog {
    private static InitConfig config;

    public static synchronized void init(Context context, InitConfig initConfig) {
        if (config == null) Log.i("MiniAppLog", "init app " + initConfig.appId + " channel " + initConfig.channel);
        config = initConfig;
    }
}

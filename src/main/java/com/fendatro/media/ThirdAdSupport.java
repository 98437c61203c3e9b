/*
 * Tells whether a third-party ad SDK is on the classpath by loading the class name mapped to its
 * key.
 */
package com.fendatro.media;

import java.util.HashMap;
import java.util.Map;

public class ThirdAdSupport {

    public static boolean isThirdAdExist(String adType) {
        Map<String, String> thirdAdNameConfig = new HashMap<String, String>() {
            {
                put("chuanshanjia", "com.bytedance.sdk.openadsdk.TTAdSdk");
                put("top_on", "com.anythink.core.api.ATSDK");
                put("to_bid", "com.windmill.sdk.WindMillAd");
            }
        };

        String className = thirdAdNameConfig.get(adType);
        try {
            // When Class.forName finds the class it also initializes it; a missing class gives
            // false.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

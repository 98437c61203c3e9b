/*
 * Reports whether the host SDK's version code, read as an integer, is above 169.
 */
package com.fendatro.media;

import com.fendatro.advert.common.sdk.SdkUserInfo;

public class CheckVersion {
    public static boolean check(){
        String fendatroSdkVersion = SdkUserInfo.provide().getSdk_version_code();
        int intFendatroSdkVersion = 0;
        try {
            intFendatroSdkVersion = Integer.valueOf(fendatroSdkVersion);
        }catch (Exception e){
        }

        // "170" gives true and "169" gives false; a null or unparsable code stays 0 and gives
        // false.
        return intFendatroSdkVersion >  169;
    }
}

/*
 * Captures the host SDK's version string once, through the provide() factory.
 */
package com.fendatro.advert.common.sdk;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.media.utils.MetaData;

/**
 * 宿主丸子sdk的信息，版本号取自清单meta-data FENDATRO_SDK_VERSION_CODE
 */
public class SdkUserInfo {
    private final String sdk_version_code;

    private SdkUserInfo(String versionCode) {
        sdk_version_code = versionCode;
    }

    public static SdkUserInfo provide() {
        // Without a context the version becomes an empty string and MetaData is never asked, so
        // provide() works before ContextHolder is filled.
        return new SdkUserInfo(ContextHolder.getContext() == null ? ""
                : MetaData.getStringFromMateData(ContextHolder.getContext(), "FENDATRO_SDK_VERSION_CODE"));
    }

    public String getSdk_version_code() {
        return sdk_version_code;
    }
}

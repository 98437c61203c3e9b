/*
 * Static fields shared across the SDK's screens. Init and login fill them, and they hold only
 * their defaults until those steps run.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's shared state, read by its screens: filled by init (ids, config) and by login.
 */
public class BaseInfo {
    /** The game's activity, set by API.initSDK. */
    public static Context gContext;
    /**
     * gAppId and gChannelId go into every request. gAppKey keys the request's signature, or
     * gChannelId does when useCommMd5keyToSign is called.
     */
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gChannelId = "";
    /** 1 portrait, 2 landscape (API.setScreenOrientation). */
    public static int screenOrientation = 2;
    public static Initialation initialation;
    public static LoginReturn loginReturn;
    /**
     * Starts as an empty list rather than null, so it can be iterated before the menu config
     * arrives.
     */
    public static List<LoginIntConfig.DataBean.Menu> menuList = new ArrayList<>();
    public static int isHaveAccountUpgrade;
    public static boolean isCustomRedPoint;
    public static boolean isMsgRedPoint;
    public static String logo_name = "";
    public static int activity_status;
    public static int status;
    public static String activity_type = "";
    public static String activity_url = "";
    public static int sdk_show_type;
}

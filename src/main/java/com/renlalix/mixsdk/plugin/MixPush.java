/*
 * Lazy singleton whose init fills the field from PluginFactory. A configured class that doesn't
 * implement IPush makes the cast throw ClassCastException out of init.
 */
package com.renlalix.mixsdk.plugin;

import com.renlalix.mixsdk.IPush;
import com.renlalix.mixsdk.base.PluginFactory;

/**
 * Holds the configured push plugin (type 3), if any.
 */
public class MixPush {

    private static MixPush instance;
    private IPush pushPlugin;

    private MixPush() {
    }

    public static MixPush getInstance() {
        if (instance == null) {
            instance = new MixPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = (IPush) PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE);
    }
}

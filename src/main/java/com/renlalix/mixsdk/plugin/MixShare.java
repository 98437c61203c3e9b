/*
 * Lazy singleton whose init fills the field from PluginFactory. It is null when init hasn't run,
 * when the config names no class, or when building the class failed.
 */
package com.renlalix.mixsdk.plugin;

import com.renlalix.mixsdk.IShare;
import com.renlalix.mixsdk.base.PluginFactory;

/**
 * Holds the configured share plugin (type 4), if any.
 */
public class MixShare {

    private static MixShare instance;
    private IShare sharePlugin;

    private MixShare() {
    }

    public static MixShare getInstance() {
        if (instance == null) {
            instance = new MixShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE);
    }
}

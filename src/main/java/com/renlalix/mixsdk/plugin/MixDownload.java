/*
 * Lazy singleton; init asks PluginFactory to build the configured download class, and calling it
 * again builds a fresh instance. Before the config is loaded, or when it names no class, the field
 * becomes null.
 */
package com.renlalix.mixsdk.plugin;

import com.renlalix.mixsdk.IDownload;
import com.renlalix.mixsdk.base.PluginFactory;

/**
 * Holds the configured download plugin (type 6), if any.
 */
public class MixDownload {

    private static MixDownload instance;
    private IDownload downloadPlugin;

    private MixDownload() {
    }

    public static MixDownload getInstance() {
        if (instance == null) {
            instance = new MixDownload();
        }
        return instance;
    }

    public void init() {
        downloadPlugin = (IDownload) PluginFactory.getInstance().initPlugin(IDownload.PLUGIN_TYPE);
    }
}

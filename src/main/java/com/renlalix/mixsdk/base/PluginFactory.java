/*
 * Singleton that turns config assets into a map from plugin type to class name and an SDKParams
 * object. loadPluginInfo must run before initPlugin, since initPlugin only reads the map.
 * getSDKParams loads on first use when it is given a context. initPlugin builds the named class by
 * reflection with MixSDK's current context. Meta-data is read from the PackageManager on every
 * call.
 */
package com.renlalix.mixsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renlalix.mixsdk.MixSDK;
import com.renlalix.mixsdk.SDKParams;
import com.renlalix.mixsdk.log.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK's config from assets: "plugin.N" names the plugin class of type N (1 user, 2 pay,
 * 3 push, 4 share, 6 download), "custom.KEY" a custom string, every other key an SDKParams value.
 * The system property "mix.config" names another asset whose keys are read over it.
 */
public class PluginFactory {

    private static final String TAG = "MixSDK";
    private static final String CONFIG_FILE = "mix_config.properties";
    private static final String PLUGIN_PREFIX = "plugin.";
    private static final String CUSTOM_PREFIX = "custom.";
    private static PluginFactory instance;

    private final Map<Integer, String> plugins = new HashMap<Integer, String>();
    private SDKParams sdkParams;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        Properties props = new Properties();
        read(context, CONFIG_FILE, props);
        // Read second into the same Properties, so a key in both files takes the overlay's value.
        // For example, plugin.2 in both means the overlay's pay class is used.
        String overlay = System.getProperty("mix.config");
        if (overlay != null && !overlay.isEmpty()) {
            read(context, overlay, props);
        }
        // Cleared so that a reload drops plugin types the new config no longer lists.
        plugins.clear();
        SDKParams params = new SDKParams();
        for (String key : props.stringPropertyNames()) {
            // Trimmed because Properties keeps trailing spaces, which would make Class.forName
            // fail on the class name.
            String value = props.getProperty(key).trim();
            if (key.startsWith(PLUGIN_PREFIX)) {
                // The text after "plugin." must be a decimal integer. "plugin.2" maps type 2,
                // while "plugin.pay" throws NumberFormatException out of this method and leaves
                // sdkParams as it was.
                plugins.put(Integer.parseInt(key.substring(PLUGIN_PREFIX.length())), value);
            } else if (key.startsWith(CUSTOM_PREFIX)) {
                params.putCustomString(key.substring(CUSTOM_PREFIX.length()), value);
            } else {
                params.put(key, value);
            }
        }
        sdkParams = params;
    }

    private void read(Context context, String file, Properties props) {
        try (InputStream in = context.getAssets().open(file)) {
            // Wrapped in a UTF-8 reader because Properties.load on a raw stream decodes
            // ISO-8859-1.
            props.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            // A missing asset is logged and skipped, so the other file's keys still apply. With
            // neither file present, every initPlugin answers null.
            Log.e(TAG, "read config " + file + " failed.", e);
        }
    }

    public SDKParams getSDKParams(Context context) {
        // Loads lazily on first use. With a null context and nothing loaded yet, it answers null.
        if (sdkParams == null && context != null) {
            loadPluginInfo(context);
        }
        return sdkParams;
    }

    /**
     * The application's manifest meta-data; an empty bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (data != null) {
                return data;
            }
        } catch (Exception e) {
            Log.e(TAG, "read meta-data failed.", e);
        }
        return new Bundle();
    }

    /**
     * Builds the configured plugin of the given type with the current activity. Null when none is
     * configured or it can't be built.
     */
    public Object initPlugin(int type) {
        String name = plugins.get(type);
        if (name == null || name.isEmpty()) {
            Log.d(TAG, "no plugin of type " + type);
            return null;
        }
        try {
            // Needs a public constructor taking exactly one Activity. Any failure, including a
            // context that isn't an Activity, ends in the catch.
            return Class.forName(name).getConstructor(Activity.class).newInstance(MixSDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e(TAG, "init plugin " + name + " failed.", e);
            return null;
        }
    }
}

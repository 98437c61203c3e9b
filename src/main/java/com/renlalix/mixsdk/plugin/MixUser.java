/*
 * Lazy singleton in front of the user plugin. init builds the plugin through PluginFactory, and
 * each public method checks for it before forwarding its arguments unchanged. Calls made before
 * init, or when the config names no user class, are dropped with an error log. The fallback
 * answers differ by type: callFunction gives an empty string, the URL getters give null and the
 * boolean checks give false.
 */
package com.renlalix.mixsdk.plugin;

import android.app.Activity;

import com.renlalix.mixsdk.ExtendFuncCallBack;
import com.renlalix.mixsdk.IUser;
import com.renlalix.mixsdk.UserExtraData;
import com.renlalix.mixsdk.base.PluginFactory;
import com.renlalix.mixsdk.log.Log;

/**
 * Holds the channel's user plugin (type 1) and forwards each call to it. Without a plugin the
 * calls do nothing and answer empty.
 */
public class MixUser {

    private static final String TAG = "MixSDK";
    private static MixUser instance;
    private IUser userPlugin;

    private MixUser() {
    }

    public static MixUser getInstance() {
        if (instance == null) {
            instance = new MixUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
    }

    /**
     * Unlike the other methods, this check writes no log when the plugin is absent; it just
     * answers false.
     */
    public boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    /**
     * Logs on every call, so repeated calls without a plugin add one error line each.
     */
    private boolean missing() {
        if (userPlugin == null) {
            Log.e(TAG, "no user plugin.");
            return true;
        }
        return false;
    }

    public String callFunction(Activity context, String key, Object... args) {
        // An absent plugin gives "" here, not the null that getPrivacyUrl gives.
        return missing() ? "" : userPlugin.callFunction(context, key, args);
    }

    /**
     * Shares its name with the string-returning overload. Passing an ExtendFuncCallBack third
     * picks this one, which puts the callback ahead of the varargs for callFunctionCallBack.
     */
    public void callFunction(Activity context, String key, ExtendFuncCallBack callBack, Object... args) {
        if (!missing()) userPlugin.callFunctionCallBack(context, key, callBack, args);
    }

    public boolean checkFunction(String key) {
        return !missing() && userPlugin.checkFunction(key);
    }

    public void doAdStatistic(String advertId, String event) {
        if (!missing()) userPlugin.doAdStatistic(advertId, event);
    }

    public void exit() {
        if (!missing()) userPlugin.exit();
    }

    public void getCustomerServiceUrl() {
        if (!missing()) userPlugin.getCustomerServiceUrl();
    }

    public String getPrivacyUrl() {
        return missing() ? null : userPlugin.getPrivacyUrl();
    }

    public String getUserAgreementUrl() {
        return missing() ? null : userPlugin.getUserAgreementUrl();
    }

    public void gotoCustomerService() {
        if (!missing()) userPlugin.gotoCustomerService();
    }

    public void hideFloatView() {
        if (!missing()) userPlugin.hideFloatView();
    }

    public void login() {
        if (!missing()) userPlugin.login();
    }

    public void login(String loginType) {
        // The one-string overload goes to loginCustom, so the argument reaches the plugin as its
        // data.
        if (!missing()) userPlugin.loginCustom(loginType);
    }

    public void logout() {
        if (!missing()) userPlugin.logout();
    }

    public void queryAntiAddiction() {
        if (!missing()) userPlugin.queryAntiAddiction();
    }

    public void queryProducts() {
        if (!missing()) userPlugin.queryProducts();
    }

    public boolean showAccountCenter() {
        return !missing() && userPlugin.showAccountCenter();
    }

    public void showFloatView() {
        if (!missing()) userPlugin.showFloatView();
    }

    public void submitExtraData(UserExtraData data) {
        if (!missing()) userPlugin.submitExtraData(data);
    }

    public void switchLogin() {
        if (!missing()) userPlugin.switchLogin();
    }
}

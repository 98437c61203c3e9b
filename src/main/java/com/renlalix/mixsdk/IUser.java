/*
 * Contract for a channel's user plugin. MixUser builds one by reflection and forwards the game's
 * account calls to it. Only callFunction, checkFunction, the two URL getters and showAccountCenter
 * hand a value back to the caller.
 */
package com.renlalix.mixsdk;

import android.app.Activity;

/**
 * The user plugin (plugin type 1): sign-in and the account calls of a channel.
 */
public interface IUser extends IPlugin {

    /**
     * The type PluginFactory.initPlugin looks up, matching the config key "plugin.1".
     */
    int PLUGIN_TYPE = 1;

    String callFunction(Activity context, String functionName, Object... args);

    void callFunctionCallBack(Activity context, String functionName, ExtendFuncCallBack cb, Object... args);

    boolean checkFunction(String functionName);

    void doAdStatistic(String advertId, String eventKey);

    void exit();

    void getCustomerServiceUrl();

    String getPrivacyUrl();

    String getUserAgreementUrl();

    void gotoCustomerService();

    void hideFloatView();

    void login();

    void loginCustom(String data);

    void logout();

    void queryAntiAddiction();

    void queryProducts();

    boolean showAccountCenter();

    void showFloatView();

    void submitExtraData(UserExtraData userExtraData);

    void switchLogin();
}

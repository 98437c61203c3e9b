/*
 * Callback interface the game implements; each method reports one SDK result, with ints as status
 * codes.
 */
package com.fendatro;

import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * What the SDK answers the game (API.initSDK): results of init, login, logout, pay and exit.
 */
public interface SDKCallBack {
    /**
     * Receives the user object directly, as onLoginResult does.
     */
    void onAuthentication(SDKUser sdkUser);

    void onExitResult(boolean isExit);

    void onExtension(ExtensionBean extensionBean);

    /** 1 when the init config came back, else 0. */
    void onInitResult(int isSuccess);

    void onLoginResult(SDKUser sdkUser);

    void onLogoutResult(int isSuccess);

    /** 10 paid, 11 not paid or failed, 33 cancelled. */
    void onPayResult(int code);
}

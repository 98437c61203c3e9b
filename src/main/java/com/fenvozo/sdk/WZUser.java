/*
 * Exposes the mix SDK's user operations by forwarding login, logout, switchLogin, exit and
 * submitExtraData to the WZSDK singleton, and reports as supported exactly the method names in its
 * list.
 */
package com.fenvozo.sdk;

import android.app.Activity;

import com.renlalix.mixsdk.MixUserAdapter;
import com.renlalix.mixsdk.UserExtraData;
import com.renlalix.mixsdk.utils.Arrays;

public class WZUser extends MixUserAdapter {

    private String []supportedMethods= {"login","switchLogin","logout","exit","submitExtraData",};
    /**
     * Building this adapter initializes the channel SDK, so WZSDK.init runs once for each WZUser
     * created.
     */
    public WZUser(Activity activity) {

        WZSDK.getInstance().init();
    }

    @Override
    public void exit() {
        WZSDK.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return      Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        WZSDK.getInstance().login();
    }

    @Override
    public void logout() {
        WZSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        WZSDK.getInstance().submitInfo(data);
    }

    @Override
    public void switchLogin() {
        WZSDK.getInstance().switchLogin();
    }
}

/*
 * Gives IUser implementations default behaviour, so a subclass overrides only what its channel
 * supports. Most methods do nothing, the URL getters return null, showAccountCenter and
 * checkFunction return false, and callFunction returns an empty string. isSupportMethod alone
 * stays abstract.
 */
package com.renlalix.mixsdk;

import android.app.Activity;

public abstract class MixUserAdapter implements IUser {

    public String callFunction(Activity context, String functionName, Object... args) {
        return "";
    }

    /**
     * Fails every call through cb.onFaild with "no function:" plus the name, for example "no
     * function:share". cb must not be null.
     */
    public void callFunctionCallBack(Activity context, String functionName, ExtendFuncCallBack cb, Object... args) {
        cb.onFaild("no function:" + functionName);
    }


    /**
     * Reports no extended functions by default, matching callFunctionCallBack's failure.
     */
    public boolean checkFunction(String functionName) {
        return false;
    }


    public void doAdStatistic(String advertId, String eventKey) {

    }

    public void exit() {

    }


    public void getCustomerServiceUrl() {

    }


    public String getPrivacyUrl() {
        return null;
    }

    public String getUserAgreementUrl() {
        return null;
    }


    public void gotoCustomerService() {

    }


    public void hideFloatView() {

    }

    public abstract boolean isSupportMethod(String method);


    public void login() {

    }


    public void loginCustom(String data) {

    }

    public void logout() {

    }


    public void postGiftCode(String code) {

    }


    public void queryAntiAddiction() {

    }


    public void queryProducts() {

    }


    public void realNameRegister() {

    }


    public boolean showAccountCenter() {
        return false;
    }


    public void showFloatView() {

    }


    public void submitExtraData(UserExtraData userExtraData) {

    }


    public void switchLogin() {

    }

}

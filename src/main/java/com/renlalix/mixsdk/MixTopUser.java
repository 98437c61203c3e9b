/*
 * Implements MixUserAdapter by forwarding each overridden call to the shared MixTopSDK instance.
 * Constructing an instance runs MixTopSDK.initSDK with MixSDK's SDK params. isSupportMethod
 * answers from a fixed list of names.
 */
package com.renlalix.mixsdk;

import android.app.Activity;

import com.renlalix.mixsdk.utils.Arrays;

public class MixTopUser extends MixUserAdapter {

    /**
     * The fixed list that isSupportMethod checks names against with Arrays.contain.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "exit", "showAccountCenter", "submitExtraData", "queryAntiAddiction",
            "showOrHideFloatView", "customerService", "UserAgreementDialog"};

    /**
     * The context argument is unused. Building this object initialises the channel SDK, so it must
     * exist before any login.
     */
    public MixTopUser(Activity context) {
        MixTopSDK.getInstance().initSDK(MixSDK.getInstance().getSDKParams());
    }

    @Override
    public void doAdStatistic(String advertId, String event) {
        MixTopSDK.getInstance().doAdStatistic(advertId, event);
    }

    @Override
    public void exit() {
        MixTopSDK.getInstance().exitSDK();
    }

    @Override
    public void getCustomerServiceUrl() {
        MixTopSDK.getInstance().getCustomerServiceUrl();
    }

    @Override
    public String getPrivacyUrl() {
        return MixTopSDK.getInstance().getPrivacyUrl();
    }

    @Override
    public String getUserAgreementUrl() {
        return MixTopSDK.getInstance().getUserAgreementUrl();
    }

    public void gotoCustomerService() {
        MixTopSDK.getInstance().gotoCustomerService();
    }

    public void hideFloatView() {
        MixTopSDK.getInstance().hideFloatView();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        MixTopSDK.getInstance().login();
    }

    public void queryAntiAddiction() {
        MixTopSDK.getInstance().queryRealName();
    }

    /**
     * Always returns true, because the user center opens without waiting for a result.
     */
    @Override
    public boolean showAccountCenter() {
        MixTopSDK.getInstance().enterUserCenter();
        return true;
    }

    @Override
    public void showFloatView() {
        MixTopSDK.getInstance().showFloatView();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        MixTopSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void switchLogin() {
        MixTopSDK.getInstance().switchLogin();
    }

}

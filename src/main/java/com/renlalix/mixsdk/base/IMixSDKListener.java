/*
 * Callbacks from MixSDK to the platform layer, one per outcome: sign-in, auth token, logout,
 * account switch, product list, single-game pay and a generic code.
 */
package com.renlalix.mixsdk.base;

import com.renlalix.mixsdk.MixOrder;
import com.renlalix.mixsdk.ProductQueryResult;
import com.renlalix.mixsdk.verify.MixToken;

import java.util.List;

/**
 * What MixSDK reports to the platform layer.
 */
public interface IMixSDKListener {

    void onAuthResult(MixToken authResult);

    void onLoginResult(String msg);

    void onLogout();

    void onProductQueryResult(List<ProductQueryResult> result);

    /**
     * SimpleDefaultPay reports its failure here with code 11.
     */
    void onResult(int code, String msg);

    void onSinglePayResult(int result, MixOrder uOrder);

    void onSwitchAccount();

    void onSwitchAccount(String msg);
}

package com.renlalix.mixsdk.platform;

import com.renlalix.mixsdk.MixOrder;
import com.renlalix.mixsdk.ProductQueryResult;
import com.renlalix.mixsdk.verify.MixToken;

import java.util.List;

/**
 * CP接入的回调接口
 */
public interface MixInitListener {

    /**
     * 未单独分发的其他结果码回调
     */
    void onResult(int result, String msg);

    /**
     * 支付回调通知
     * 结果码：10、11、33、34、35
     */
    void onPayResult(int result, String msg);

    /**
     * 初始化结果回调
     * 1 初始化成功
     * 2 初始化失败
     */
    void onInitResult(int result, String msg);

    /**
     * 登录回调通知
     * 4 登录成功
     * 5 登录失败或取消，token为null
     */
    void onLoginResult(int result, MixToken token);

    /**
     * 结果码40时回调
     */
    void onDestroy();

    /**
     * 单机支付结果回调
     */
    void onSinglePayResult(int result, MixOrder uOrder);

    /**
     * 账号登出 通知
     */
    void onLogout();

    /**
     * 切换账号并验证成功后回调
     */
    void onSwitchAccount(MixToken uToken);

    /**
     * 产品信息回调
     */
    void onProductQueryResult(List<ProductQueryResult> results);

}

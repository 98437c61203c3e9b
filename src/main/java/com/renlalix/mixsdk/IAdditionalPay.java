package com.renlalix.mixsdk;

/**
 * 支持补单功能的支付接口
 */
public interface IAdditionalPay extends IPay {
    /**
     * 补单功能
     */
    void checkFailedOrder(PayParams params);
}

/*
 * Game-side hooks: a reward flag at close, an error code and message, or plain success.
 */
package com.fendatro.media;

/**
 * 游戏方的激励广告回调
 */
public interface IWzAdwardCallback {
    void onRreward(boolean reward);

    void onShowError(int errCode, String errMessage);

    void onShowSuccess();
}

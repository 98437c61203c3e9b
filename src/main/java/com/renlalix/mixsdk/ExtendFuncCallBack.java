package com.renlalix.mixsdk;

/**
 * 扩展接口通用回调接口
 */
public interface ExtendFuncCallBack {

    /**
     * 扩展功能执行成功
     */
    void onSuccess(Object... param);

    /**
     * 扩展功能执行失败
     */
    void onFaild(Object... param);
}

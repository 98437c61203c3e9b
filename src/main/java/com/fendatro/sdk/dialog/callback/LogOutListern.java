/*
 * Callback that SwitchAccountDialog calls before it runs API.logout for the current account.
 */
package com.fendatro.sdk.dialog.callback;

/** 账号弹窗退出登录后通知用户中心 */
public interface LogOutListern {
    void logOut();
}

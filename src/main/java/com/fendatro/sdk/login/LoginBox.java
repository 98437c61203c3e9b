/*
 * Same four fields as LoginInfo, kept under its own type for the accounts remembered after a
 * login.
 */
package com.fendatro.sdk.login;

import com.fendatro.sdk.model.LoginInfo;

/**
 * An account to remember after a login (LoginInfoUtils.saveLoginInfoToCache).
 */
public class LoginBox extends LoginInfo {

    public LoginBox(String uname, String pwd, String loginWay, int iconId) {
        super(uname, pwd, loginWay, iconId);
    }
}

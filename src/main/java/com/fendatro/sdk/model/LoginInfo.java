/*
 * Unchanged once built: the constructor sets all four fields and there are no setters, so LoginBox
 * and LoginDialog read saved accounts through the getters alone.
 */
package com.fendatro.sdk.model;

/**
 * An account remembered on the device: name, password and the way it signed in.
 */
public class LoginInfo {
    private String uname;
    private String pwd;
    private String loginWay;
    /**
     * Stored as given; nothing here checks it.
     */
    private int iconId;

    public LoginInfo(String uname, String pwd, String loginWay, int iconId) {
        this.uname = uname;
        this.pwd = pwd;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public int getIconId() {
        return iconId;
    }
}

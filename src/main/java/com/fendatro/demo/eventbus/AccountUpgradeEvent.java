/*
 * Immutable event whose only payload is the new account name, fixed at construction.
 */
package com.fendatro.demo.eventbus;

/** 账号升级成功, 带新账号名 */
public class AccountUpgradeEvent {
    private final String uname;

    public AccountUpgradeEvent(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }
}

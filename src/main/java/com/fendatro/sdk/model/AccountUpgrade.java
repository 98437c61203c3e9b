/*
 * Reuses LoginReturn.InfoBean for info, so it is read like a login answer.
 */
package com.fendatro.sdk.model;

/**
 * The answer to accountUp: the account's new name in info.
 */
public class AccountUpgrade extends BaseData {
    private LoginReturn.InfoBean info;

    public LoginReturn.InfoBean getInfo() {
        return info;
    }
}

/*
 * Read-only reply: the class has no setters, so info and its fields hold whatever the parsed
 * answer supplied, and null or 0 where it supplied nothing.
 */
package com.fendatro.sdk.model;

/**
 * The answer to user_info and bindPhone: the account's bound phone, masked, "" when none, and whether
 * the account has been upgraded.
 */
public class AccountInfo extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String phone;
        private int is_upgrade;

        public String getPhone() {
            return phone;
        }

        public int getIs_upgrade() {
            return is_upgrade;
        }
    }
}

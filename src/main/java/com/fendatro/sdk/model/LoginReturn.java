/*
 * Filled by parsing the server's reply to every login and to register: info carries the user id,
 * name, session token and is_reg. Only the name can be replaced after parsing.
 */
package com.fendatro.sdk.model;

/**
 * The server's answer to every kind of login and to register.
 */
public class LoginReturn extends BaseData {
    /**
     * Stays null when the reply has no info object.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uid;
        private String uname;
        private String token;
        /** 1 when this login created the account. */
        private int is_reg;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getToken() {
            return token;
        }

        public int getIs_reg() {
            return is_reg;
        }
    }
}

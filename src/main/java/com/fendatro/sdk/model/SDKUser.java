/*
 * An immutable holder of the signed-in player. HttpUtils.build takes its uid and token for every
 * request that names no uid or token of its own, and getUserID returns that same uid.
 */
package com.fendatro.sdk.model;

/**
 * The signed-in player as the game sees it.
 */
public class SDKUser {
    private final String uid;
    private final String username;
    private final String token;

    public SDKUser(String uid, String username, String token) {
        this.uid = uid;
        this.username = username;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    /** The channel's user id, the same as uid. */
    public String getUserID() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}

/*
 * Base of the reply models: subclasses add their own info or data next to ret and msg.
 */
package com.fendatro.sdk.model;

/**
 * Every server reply: ret 1 is success, anything else carries the reason in msg.
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Immutable event holding the read state string exactly as given.
 */
package com.fendatro.demo.eventbus;

/** 社区已读状态, "0" 为有未读 */
public class RedPointShowEvent {
    private final String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}

/*
 * Immutable event carrying a single dot flag fixed at construction.
 */
package com.fendatro.demo.eventbus;

/** 客服新回复红点 */
public class CustomRedDotEvent {
    private final boolean redDot;

    public CustomRedDotEvent(boolean redDot) {
        this.redDot = redDot;
    }

    public boolean isRedDot() {
        return redDot;
    }
}

/*
 * Combines a master show flag with optional per-dot events. Each getter is false whenever show is
 * false, and a missing event counts as lit.
 */
package com.fendatro.demo.eventbus;

/**
 * 悬浮球红点. show without the two events means both dots; with them, each event tells its own dot.
 */
public class RedDotInFloatViewEvent {
    private final boolean show;
    private CustomRedDotEvent customRedDotEvent;
    private MsgRedDotEvent msgRedDotEvent;

    public RedDotInFloatViewEvent(boolean show) {
        this.show = show;
    }

    public RedDotInFloatViewEvent(boolean show, CustomRedDotEvent customRedDotEvent, MsgRedDotEvent msgRedDotEvent) {
        this.show = show;
        this.customRedDotEvent = customRedDotEvent;
        this.msgRedDotEvent = msgRedDotEvent;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isCustomRedDot() {
        // Example: show true, a custom event holding false and a null msg event give
        // isCustomRedDot false and isMsgRedDot true.
        return show && (customRedDotEvent == null || customRedDotEvent.isRedDot());
    }

    public boolean isMsgRedDot() {
        return show && (msgRedDotEvent == null || msgRedDotEvent.isReadDot());
    }
}

/*
 * FloatViewExecutor parses red_dot replies into this class. It lights the message dot when max_id
 * exceeds the stored read id, and the service dot when kf_unread is above 0.
 */
package com.fendatro.sdk.model;

/**
 * The answer to red_dot: the newest message id and the unread customer-service replies.
 */
public class RedDotInfo extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private long max_id;
        private int kf_unread;

        public long getMax_id() {
            return max_id;
        }

        public int getKf_unread() {
            return kf_unread;
        }
    }
}

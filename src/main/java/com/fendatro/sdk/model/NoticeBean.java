/*
 * Only parsing sets nums, so a reply without that field leaves it at 0.
 */
package com.fendatro.sdk.model;

/**
 * The answer to get_gg: the number of unread notices.
 */
public class NoticeBean extends BaseData {
    private int nums;

    public int getNums() {
        return nums;
    }
}

/*
 * One reply shape serves several lists: info holds the rows and contact holds the extra contact
 * text. MsgDialog hands info straight to its adapter.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * The answer to the user center's lists (gift_list, msg_list, kf_info): rows, and for customer
 * service its contact text.
 */
public class ItemList extends BaseData {
    private String contact;
    /**
     * Null when the reply carries no rows, and MsgDialog passes it on to the adapter as is.
     */
    private List<Item> info;

    public String getContact() {
        return contact;
    }

    public List<Item> getInfo() {
        return info;
    }

    public static class Item {
        private String id;
        private String title;
        private String content;
        private String time;
        /** a gift bag's code once taken */
        private String code;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getCode() {
            return code;
        }
    }
}

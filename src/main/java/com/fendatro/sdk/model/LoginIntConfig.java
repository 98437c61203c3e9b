/*
 * Reply model for the config fetched after login. Unlike the other replies, its payload sits under
 * data rather than info. DataBean holds the menu list and the activity fields side by side, all as
 * received, and Menu describes one extra entry.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * The config fetched after login: the extra menu entries of the user center and the running activity
 * (the red envelope: its switches, page url and label).
 */
public class LoginIntConfig extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no menu, since the field has no default list.
         */
        private List<Menu> menu;
        /**
         * activity_status, status and sdk_show_type stay ints as sent; this class does not
         * interpret their values.
         */
        private int activity_status;
        private int status;
        private String activity_type;
        private String activity_url;
        private String logo_name;
        private int sdk_show_type;

        public int getActivity_status() {
            return activity_status;
        }

        public int getStatus() {
            return status;
        }

        public String getActivity_type() {
            return activity_type;
        }

        public String getActivity_url() {
            return activity_url;
        }

        public String getLogo_name() {
            return logo_name;
        }

        public int getSdk_show_type() {
            return sdk_show_type;
        }

        public List<Menu> getMenu() {
            return menu;
        }

        public static class Menu {
            private String name;
            private String url;
            private String img_url;
            private String memo;
            /**
             * open_type is a string as sent, not an enum, so any value passes through unchecked.
             */
            private String open_type;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getMemo() {
                return memo;
            }

            public String getOpen_type() {
                return open_type;
            }
        }
    }
}

package com.fendatro.sdk.model;

import java.util.List;

/**
 * The config fetched after login: the extra menu entries of the user center.
 */
public class LoginIntConfig extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Menu> menu;

        public List<Menu> getMenu() {
            return menu;
        }

        public static class Menu {
            private String name;
            private String url;
            private String img_url;
            private String memo;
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

/*
 * Reply model for init. Its nested InfoBean holds the login-screen switches, the agreement urls, a
 * ConfigBean for the user center and the list of server-added buttons. Switches are ints rather
 * than booleans, and nothing in this class interprets them. LoginDialog reads only only_agreement
 * and only_privacy, through BaseInfo.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * The answer to init: the switches and urls the screens read.
 */
public class Initialation extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Kept as ints exactly as received; the screens decide what each value means.
         */
        private int show_ext_wx;
        private int show_ext_dy;
        private int show_ext_taptap;
        private int can_normal_reg;
        private int can_normal_login;
        private int can_mobile_login;
        /**
         * Urls of the two documents opened from the agreement links. An empty value makes
         * LoginDialog ignore the tap.
         */
        private String only_agreement;
        private String only_privacy;
        private String agreement_url;
        private ConfigBean config;
        /**
         * Null when the answer has no button_map, since the field has no default list.
         */
        private List<ButtonMapBean> button_map;

        public int getShow_ext_wx() {
            return show_ext_wx;
        }

        public int getShow_ext_dy() {
            return show_ext_dy;
        }

        public int getShow_ext_taptap() {
            return show_ext_taptap;
        }

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public String getOnly_agreement() {
            return only_agreement;
        }

        public String getOnly_privacy() {
            return only_privacy;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public List<ButtonMapBean> getButton_map() {
            return button_map;
        }

        /** User-center switches: message centre, gift bag, customer service. */
        public static class ConfigBean {
            /**
             * Getters keep the field spelling with a capital first letter, e.g. mCus is read
             * through getMCus.
             */
            private int mCus;
            private String sPac;
            private int sCus;

            public int getMCus() {
                return mCus;
            }

            public String getSPac() {
                return sPac;
            }

            public int getSCus() {
                return sCus;
            }
        }

        /** A user-center button that the server adds. */
        public static class ButtonMapBean {
            /**
             * show is an int as sent; ButtonMapBean itself does not filter out hidden buttons.
             */
            private int show;
            private String name;
            private String url;
            private String icon;

            public int getShow() {
                return show;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}

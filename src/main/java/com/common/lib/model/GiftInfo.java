/*
 * Holds the parsed sdk/iosComment reply as read-only data: every Data field is a String, including
 * the switches and the show count. CommentConfig reads remarkText and code from here and turns
 * null into "".
 */
package com.common.lib.model;

/**
 * Reply of sdk/iosComment: when and how often the gift bag shows, and what the gift page shows.
 */
public class GiftInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * isReset, isShow, showNum and showTime are strings, so counting or time checks need the
         * caller to parse them and to handle null.
         */
        private String isReset;
        private String isShow;
        private String showNum;
        private String showTime;
        private String imageUrl;
        private String afterImageUrl;
        private String copyText;
        private String hintText;
        private String afterHide;
        /**
         * url is a plain string with no check; it may be null when the reply leaves it out.
         */
        private String url;
        private String remarkText;
        private String code;

        /**
         * These four getters use snake_case names for camelCase fields, so they are the names
         * callers must use.
         */
        public String getIs_reset() {
            return isReset;
        }

        public String getIs_show() {
            return isShow;
        }

        public String getShow_num() {
            return showNum;
        }

        public String getShow_time() {
            return showTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAfterImageUrl() {
            return afterImageUrl;
        }

        public String getCopyText() {
            return copyText;
        }

        public String getHintText() {
            return hintText;
        }

        public String getAfterHide() {
            return afterHide;
        }

        public String getUrl() {
            return url;
        }

        public String getRemarkText() {
            return remarkText;
        }

        public String getCode() {
            return code;
        }
    }
}

/*
 * Holds the parsed sdk/androidComment reply as read-only data. One Data carries the switches that
 * decide whether the rating screen opens and when, and the texts and image links it shows. No
 * field has a setter, so values come only from the reply, and an unset String stays null.
 */
package com.common.lib.model;

/**
 * Reply of sdk/androidComment: whether and how the rating screen shows.
 */
public class AndroidCommentBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * isOpen, day, repeat and delayShow are kept as the reply's strings, so any counting or
         * timing needs the caller to parse them and to handle null.
         */
        private String isOpen;
        private String day;
        private String repeat;
        private String delayShow;
        /**
         * closeMode and contentType are ints, so a missing value reads as 0 rather than null.
         */
        private int closeMode;
        private int contentType;
        private String commentType;
        private String url;
        private String firstImage;
        private String bgImageUrl;
        private String secondImageUrl;
        /**
         * copyText and copyContent are two separate fields with no link between them here.
         */
        private String copyText;
        private String copyContent;
        private String displayText;
        private String copyBackgroundUrl;

        public String getIsOpen() {
            return isOpen;
        }

        public String getDay() {
            return day;
        }

        public String getRepeat() {
            return repeat;
        }

        public String getDelayShow() {
            return delayShow;
        }

        public int getCloseMode() {
            return closeMode;
        }

        public int getContentType() {
            return contentType;
        }

        public String getCommentType() {
            return commentType;
        }

        public String getUrl() {
            return url;
        }

        public String getFirstImage() {
            return firstImage;
        }

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        public String getSecondImageUrl() {
            return secondImageUrl;
        }

        public String getCopyText() {
            return copyText;
        }

        public String getCopyContent() {
            return copyContent;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getCopyBackgroundUrl() {
            return copyBackgroundUrl;
        }
    }
}

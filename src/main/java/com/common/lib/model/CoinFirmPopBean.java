/*
 * Holds the parsed PlatformCoin/coinConfirmPop reply as read-only data. One Data carries the
 * dialog's background, its icon images and the link of the right icon, all as strings with no
 * setters.
 */
package com.common.lib.model;

/**
 * Reply of PlatformCoin/coinConfirmPop: the images and link of the coin confirm dialog.
 */
public class CoinFirmPopBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Any of these may be null when the reply leaves it out; nothing here supplies a default.
         */
        private String backgroundUrl;
        private String iconUrl;
        private String closeIconUrl;
        private String rightIconUrl;
        private String leftIconUrl;
        /**
         * rightIconLink is the only field that is a link to open rather than an image to load.
         */
        private String rightIconLink;

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getCloseIconUrl() {
            return closeIconUrl;
        }

        public String getRightIconUrl() {
            return rightIconUrl;
        }

        public String getLeftIconUrl() {
            return leftIconUrl;
        }

        public String getRightIconLink() {
            return rightIconLink;
        }
    }
}

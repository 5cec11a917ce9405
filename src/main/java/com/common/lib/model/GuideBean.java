package com.common.lib.model;

/**
 * Reply of PlatformCoin/coinGuidePop: the images and link of the coin guide dialog.
 */
public class GuideBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String confirmImageUrl;
        private String guideImageUrl;
        private String linkUrl;

        public String getConfirmImageUrl() {
            return confirmImageUrl;
        }

        public String getGuideImageUrl() {
            return guideImageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}

/*
 * Holds the parsed activation reply as read-only data: a result code and one UrlData with the
 * server's switches and page links. A few getters read the same field under a second name.
 */
package com.common.lib.model;

/**
 * Reply of the activation (sdk/getSs): code (1 = success) and the server's switches and URLs.
 */
public class UrlRecord {
    /**
     * 1 means success; any other value, including 0 when the reply leaves code out, is not
     * success.
     */
    private int code;
    /**
     * Null when the reply has no data object, so callers check it before reading switches.
     */
    private UrlData data;

    public int getCode() {
        return code;
    }

    public UrlData getData() {
        return data;
    }

    public static class UrlData {
        /**
         * The switches are ints and read as 0 when missing.
         */
        private int floatSwitch;
        /** 1 = silent guest login. */
        private int loginType;
        private int initData;
        private int adjustSwitch;
        private String adjustPayToken;
        private String noticeUrl;
        private int noticeSwitch;
        private String workorderUrl;
        private String privacyUrl;
        private String protocolUrl;
        private String vipCenterUrl;
        private String rechargeUrl;

        public int getFloatSwitch() {
            return floatSwitch;
        }

        public int getLoginType() {
            return loginType;
        }

        public int getInitData() {
            return initData;
        }

        public int getAdjustSwitch() {
            return adjustSwitch;
        }

        public String getAdjustPayToken() {
            return adjustPayToken;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        /**
         * Returns noticeUrl, so getAnnouncementUrl and getNoticeUrl always agree.
         */
        public String getAnnouncementUrl() {
            return noticeUrl;
        }

        public int getNoticeSwitch() {
            return noticeSwitch;
        }

        public String getWorkorderUrl() {
            return workorderUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        /**
         * Returns protocolUrl, so the two protocol getters always agree.
         */
        public String getServiceProtocolUrl() {
            return protocolUrl;
        }

        public String getVipCenterUrl() {
            return vipCenterUrl;
        }

        public String getRechargeUrl() {
            return rechargeUrl;
        }
    }
}

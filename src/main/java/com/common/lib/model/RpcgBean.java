/*
 * Holds the parsed sdk/rPCg reply as read-only data: one RefundInfo with the refund notice's
 * flags, texts, service link and timings. getData and getRefundInfo return the same object.
 */
package com.common.lib.model;

/**
 * Reply of sdk/rPCg: whether the refund notice opens, and what it shows.
 */
public class RpcgBean {
    private RefundInfo data;

    public RefundInfo getData() {
        return data;
    }

    /**
     * Same object as getData; either name may be used.
     */
    public RefundInfo getRefundInfo() {
        return data;
    }

    public static class RefundInfo {
        /**
         * The int flags and counts read as 0 when the reply leaves them out, while the String
         * fields stay null.
         */
        private int serviceFlag;
        private int closeFlag;
        /**
         * callType, callback and status are strings, so any comparison has to be on text, not
         * numbers.
         */
        private String callType;
        private String callback;
        private String status;
        private String title;
        private String content;
        private String serviceUrl;
        private int hideClose;
        private int serviceVisible;
        private int closeHidden;
        /**
         * countdownSeconds and closeDelaySeconds are in seconds, as their names say, and are not
         * converted here.
         */
        private int countdownSeconds;
        private int refundSite;
        private int autoCloseEnabled;
        private int closeDelaySeconds;
        /**
         * retryCount is only read here; nothing in this class counts retries.
         */
        private int retryCount;

        public int getServiceFlag() {
            return serviceFlag;
        }

        public int getCloseFlag() {
            return closeFlag;
        }

        public String getCallType() {
            return callType;
        }

        public String getCallback() {
            return callback;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public int getHideClose() {
            return hideClose;
        }

        public int getServiceVisible() {
            return serviceVisible;
        }

        public int getCloseHidden() {
            return closeHidden;
        }

        public int getCountdownSeconds() {
            return countdownSeconds;
        }

        public int getRefundSite() {
            return refundSite;
        }

        public int getAutoCloseEnabled() {
            return autoCloseEnabled;
        }

        public int getCloseDelaySeconds() {
            return closeDelaySeconds;
        }

        public int getRetryCount() {
            return retryCount;
        }
    }
}

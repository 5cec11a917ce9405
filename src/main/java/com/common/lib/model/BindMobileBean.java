/*
 * Holds the parsed sdk/getBindMobilePopupConf reply as read-only data. All four values are ints,
 * so a value the reply leaves out reads as 0.
 */
package com.common.lib.model;

/**
 * Reply of sdk/getBindMobilePopupConf: whether the bind-phone reminder shows.
 */
public class BindMobileBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int isBind;
        private int status;
        private int getGiftType;
        private int intervalDay;

        public int getIsBind() {
            return isBind;
        }

        public int getStatus() {
            return status;
        }

        public int getGetGiftType() {
            return getGiftType;
        }

        public int getIntervalDay() {
            return intervalDay;
        }
    }
}

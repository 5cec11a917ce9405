/*
 * Holds the parsed sdk/getBindState reply as read-only data. The outer object wraps one Data, and
 * each of Data's five int fields carries the bind state of one account kind. Nothing in this class
 * sets a field, so a field left unset stays 0, which reads as not bound.
 */
package com.common.lib.entity;

/**
 * Reply of sdk/getBindState: 1 where the account is bound.
 */
public class BindStateResponse {
    /**
     * Null when the reply had no data object, so callers check getData() before reading a state.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int platformBindState;
        private int googleBindState;
        private int facebookBindState;
        private int mailBindState;
        private int phoneBindState;

        public int getPlatformBindState() {
            return platformBindState;
        }

        public int getGoogleBindState() {
            return googleBindState;
        }

        public int getFacebookBindState() {
            return facebookBindState;
        }

        public int getMailBindState() {
            return mailBindState;
        }

        public int getPhoneBindState() {
            return phoneBindState;
        }
    }
}

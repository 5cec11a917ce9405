/*
 * Holds the parsed reply of the login, register, refresh-token and token sign-in calls. UserRecord
 * gives the code and message, and UserInfo gives the signed-in user's token, id, name, login
 * channel and update fields. Several getters return the same field under a second name.
 * setUserName is the only setter, so every other value comes from the reply.
 */
package com.common.lib.model;

/**
 * Reply of login, register, refresh-token and token sign-in: code (1 = success), msg and the
 * user's data.
 */
public class UserRecord {
    /**
     * 1 means success; a reply without code reads as 0, which is not success.
     */
    private int code;
    private String msg;
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Same field as getMsg.
     */
    public String getMessage() {
        return msg;
    }

    /**
     * getUserInfo and getData return the same object, which is null when the reply has no data.
     */
    public UserInfo getUserInfo() {
        return data;
    }

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        private String token;
        private String userId;
        /** Expiry of the token, epoch seconds. */
        private long tokenExpire;
        private int loginDay;
        private int showGuide;
        private int newUserFlag;
        /** Account name. */
        private String name;
        /** "1" Google, "2" Facebook, "3" account, "4" guest, "5" Huawei. */
        private String loginChannel;
        /** "0" when the update page may be closed. */
        private String doUpdate;
        private String guideImageUrl;
        private String updateUrl;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public long getTokenExpire() {
            return tokenExpire;
        }

        public int getLoginDay() {
            return loginDay;
        }

        public int getShowGuide() {
            return showGuide;
        }

        /**
         * Returns showGuide, so getGuideFlag and getShowGuide always agree.
         */
        public int getGuideFlag() {
            return showGuide;
        }

        public int getNewUserFlag() {
            return newUserFlag;
        }

        /**
         * getAccount, getUserName and getName all read name; setUserName changes the value all
         * three return.
         */
        public String getAccount() {
            return name;
        }

        public String getUserName() {
            return name;
        }

        public String getName() {
            return name;
        }

        public void setUserName(String userName) {
            this.name = userName;
        }

        public String getLoginChannel() {
            return loginChannel;
        }

        /**
         * getLoginType and getUserType both return loginChannel as a String, such as "4" for
         * guest. It is not UrlRecord's int loginType.
         */
        public String getLoginType() {
            return loginChannel;
        }

        public String getUserType() {
            return loginChannel;
        }

        /**
         * doUpdate is a String, so "0" has to be compared as text.
         */
        public String getDoUpdate() {
            return doUpdate;
        }

        public String getGuideImageUrl() {
            return guideImageUrl;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}

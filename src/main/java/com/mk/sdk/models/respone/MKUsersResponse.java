package com.mk.sdk.models.respone;

/**
 * The user data of the login, register and user-info replies. idFlag 1 means not real-name
 * verified; loginAuthType 2 asks for it at login, orderAuthType 2 or 3 at pay.
 */
public class MKUsersResponse {
    private String userId;
    private String username;
    private String token;
    private String accessToken;
    private int idFlag;
    private int loginAuthType;
    private int orderAuthType;
    private String phoneNumber = "";
    private String serviceMobile;
    private String qqPlayerGroup;
    private String qqServiceGroup;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getIdFlag() {
        return idFlag;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }

    public String getQQPlayerGroup() {
        return qqPlayerGroup;
    }

    public String getQQServiceGroup() {
        return qqServiceGroup;
    }
}

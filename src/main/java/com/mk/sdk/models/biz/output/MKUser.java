/*
 * Holds a logged-in user's name, id and two separate token fields.
 */
package com.mk.sdk.models.biz.output;

/**
 * The logged-in user handed to the game.
 */
public class MKUser {
    private String username;
    private String userId;
    private String accessToken;
    /**
     * Unlike the other fields, token starts as empty, so getToken returns an empty string rather
     * than null when it was never set; accessToken is a separate field.
     */
    private String token = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Snapshot of one user login: account type code, two separate token strings, user id, username,
 * password and login time, each kept exactly as last set. No field is derived from or checked
 * against another, so keeping the record consistent, for example setting both tokens together,
 * falls to whoever builds it.
 */
package com.mk.sdk.models.biz;

public class MKUserLoginRecordModel {
    private int _userType;
    private String _accessToken;
    private String _token;
    private String _userId;
    private String _username;
    private String _password;
    private long _loginTime;

    public int getUserType() {
        return _userType;
    }

    public void setUserType(int userType) {
        _userType = userType;
    }


    public String getAccessToken() {
        return _accessToken;
    }

    public void setAccessToken(String accessToken) {
        this._accessToken = accessToken;
    }

    /**
     * Separate from the access token; setting one leaves the other untouched.
     */
    public String getToken() {
        return _token;
    }

    public void setToken(String token) {
        this._token = token;
    }

    public String getUserId() {
        return _userId;
    }

    public void setUserId(String userId) {
        this._userId = userId;
    }

    public String getUsername() {
        return _username;
    }

    public void setUsername(String username) {
        this._username = username;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(String password) {
        this._password = password;
    }

    public long getLoginTime() {
        return _loginTime;
    }

    public void setLoginTime(long loginTime) {
        this._loginTime = loginTime;
    }
}

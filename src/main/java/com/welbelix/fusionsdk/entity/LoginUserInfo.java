/*
 * Holds the account a channel login gives as four immutable strings, fixed by the constructor and
 * read through plain getters.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The account a channel login gives, as FusionSDK hands it to the game.
 */
public class LoginUserInfo {
    private final String accountID;
    private final String accountName;
    private final String accessToken;
    private final String channelUID;

    public LoginUserInfo(String accountID, String accountName, String accessToken, String channelUID) {
        this.accountID = accountID;
        this.accountName = accountName;
        this.accessToken = accessToken;
        this.channelUID = channelUID;
    }

    public String getAccountID() { return accountID; }

    public String getAccountName() { return accountName; }

    public String getAccessToken() { return accessToken; }

    public String getChannelUID() { return channelUID; }

    @Override
    public String toString() {
        // The access token is left out of this text, so printing the object does not show it.
        return "LoginUserInfo{accountID=" + accountID + ", accountName=" + accountName + ", channelUID=" + channelUID + "}";
    }
}

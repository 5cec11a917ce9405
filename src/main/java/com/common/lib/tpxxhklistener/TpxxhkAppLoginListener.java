package com.common.lib.tpxxhklistener;

/**
 * AppLoginListener
 */
public interface TpxxhkAppLoginListener {

    /**
     * Success still passes an error code along with the token and user id.
     */
    void onLoginSuccess(String token, String userId, int errorcode);

    void onLoginFailed(int errorcode, String error);

}

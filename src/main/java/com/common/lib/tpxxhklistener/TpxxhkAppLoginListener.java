package com.common.lib.tpxxhklistener;

/**
 * AppLoginListener
 */
public interface TpxxhkAppLoginListener {

    /**
     * Success still passes an error code along with the user center and token.
     */
    void onLoginSuccess(String usercenter, String token, int errorcode);

    void onLoginFailed(int errorcode, String error);

}

/*
 * Callback for login outcomes: a Facebook LoginResult, a cancellation, or a token string.
 */
package com.common.lib.callback;

import com.facebook.login.LoginResult;

public interface LoginCallback {

    void onLoginSuccess(LoginResult loginResult);

    void onCancel();

    void onLoginToken(String token);

}

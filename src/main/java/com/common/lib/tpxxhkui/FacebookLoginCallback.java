/*
 * Receives the Facebook login result and turns a successful login into a sdk/bindThirdUser request
 * that links the Facebook access token to the current account. It reads the token, name and login
 * channel from the menu activity it was built with.
 */
package com.common.lib.tpxxhkui;

import com.common.lib.network.HttpApi;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final TpxxhkMenuActivity activity;

    FacebookLoginCallback(TpxxhkMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("token", this.activity.token);
        requestBody.put("id_token", loginResult.getAccessToken().getToken());
        requestBody.put("name", this.activity.userName);
        // Channel id 2 marks Facebook here, as 1 marks Google in the activity's Google bind
        // request.
        requestBody.put("channel_id", "2");
        requestBody.put("login_channel", this.activity.loginChannel);
        HttpApi.post("sdk/bindThirdUser", requestBody, new FacebookBindResponseCallback(this));
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }
}

/*
 * Handles the server reply to a Facebook bind request. It parses the JSON body, shows its msg
 * field as a toast and, when code is 1, stores data.token under the "token" preference. It then
 * closes the menu activity it reaches through the owning login callback. A network failure only
 * logs the message and shows the shared error display.
 */
package com.common.lib.tpxxhkui;

import android.widget.Toast;

import com.common.lib.network.ResponseCallback;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookBindResponseCallback extends ResponseCallback {
    final FacebookLoginCallback loginCallback;

    FacebookBindResponseCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResponseData(String response) {
        LogUtils.e("请求结果  facgbookBind  -- >", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            Toast.makeText(this.loginCallback.activity.context, msg, Toast.LENGTH_SHORT).show();
            // Only code 1 replaces the stored token; any other code still shows the message and
            // closes the activity below.
            if (code == 1) {
                JSONObject json = jsonObject.optJSONObject("data");
                String token = json.optString("token");
                SharedPreferenceUtil.savePreference(this.loginCallback.activity.context, "token", token);
            }
            this.loginCallback.activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailureData(int errorCode, String errorMsg) {
        LogUtils.e("请求结果", errorMsg);
        ErrorHandler.showError(this.loginCallback.activity.context);
    }
}

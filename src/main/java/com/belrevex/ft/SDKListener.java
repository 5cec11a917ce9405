package com.belrevex.ft;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

/**
 * Bridges fusion SDK callbacks to MainActivity's static hooks, reshaping each result into the JSON
 * or call that MainActivity expects.
 */
public class SDKListener implements FusionSDKListener {

    private Activity activity;

    public SDKListener(Activity activity) { this.activity = activity; }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onLogoutSuccess() {
        showTip("调用Logout函数成功，接下来调用login函数");
        try {
            // A failure inside the game's logout handler is caught and toasted instead of escaping
            // into the SDK callback.
            MainActivity.LogoutCallback();
        } catch (Exception e) { showErrTip("onLogoutSuccess失败", 1, -1, e.getMessage()); }
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onLogoutFailed(int i, int i2, String str) { showErrTip("(>_<)调用Logout函数失败", i, i2, str); }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onInitSuccess(String str) {
        showTip("调用init函数成功,msg:" + str);
        // Built outside the try so MainActivity is notified even when str is not JSON or lacks
        // channelName. It then gets only the fields put before the failure, possibly "{}".
        // Example: {"channelName":"abc"} yields biChannel "" and channel "abc".
        JSONObject jSONObject = new JSONObject();
        try {
            JSONObject jsonObject2 = new JSONObject(str);
            String channelName = jsonObject2.getString("channelName");
            jSONObject.put("biChannel", "");
            jSONObject.put("channel", channelName);
        } catch (Exception e) {
            showErrTip("onInitSuccess失败", 1, -1, e.getMessage());
        }
        MainActivity.onInitSuccess(jSONObject.toString());
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onInitFailed(int i, int i2, String str) {
        showErrTip("(>_<)调用Init函数失败", i, i2, str);
        MainActivity.onInitFail(str);
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onLoginSuccess(String platformName, LoginUserInfo userinfo) {
        showTip("调用login函数成功,platformName=" + platformName + "\r\n,LoginUserInfo=" + userinfo.toString());
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("nickName", userinfo.getAccountName());
            // The account ID is passed on as a string, not a number.
            jSONObject.put("uid", String.valueOf(userinfo.getAccountID()));
            jSONObject.put("accessToken", userinfo.getAccessToken());
            jSONObject.put("channelId", "");
            jSONObject.put("channel", platformName);
            jSONObject.put("productId", "");
            jSONObject.put("channelUid", userinfo.getChannelUID());
            jSONObject.put("extendInfo", "");
            MainActivity.onLoginSuccess(jSONObject);
        } catch (Exception e) {
            showErrTip("onLoginSuccess失败", 1, -1, e.getMessage());
        }
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onLoginFailed(String str, int i, int i2, String str2) {
        showErrTip("(>_<)调用login函数失败,platformName=" + str, i, i2, str2);
        MainActivity.onLoginFailed(str2);
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onPaySuccess() {
        showTip("调用充值成功");
        MainActivity.PayCallbackSuccess();
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onPayFailed(int i, int i2, String str) {
        showErrTip("(>_<)调用充值失败", i, i2, str);
        MainActivity.PayCallbackFail();
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onExitSuccess() {
        showTip("调用Exit函数成功");
        MainActivity.ExitSuccessCallback();
        // The process is killed only after the game's exit callback has run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onExtendResult(int i, String str) { showErrTip("ExtendResult：type=" + i + ",msg=" + str); }

    @Override // com.welbelix.fusionsdk.listener.FusionSDKListener
    public void onCallExtMethodResult(String str, boolean z, Object... objArr) {
        MkLog.d("onCallExtMethodResult：methodName=" + str + ",msg=" + z + ",result=" + objArr[0].toString());
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("name", str);
            // Example: "ok" gives {"name":…,"result":"ok"}, while {"a":1} is nested as a JSON
            // object under result.
            String str2 = objArr[0].toString();
            try {
                jSONObject.put("result", new JSONObject(str2));
            } catch (Exception e) {
                jSONObject.put("result", str2);
            }
            String result = jSONObject.toString();
            Log.d("MainActivity", "onCallExtMethodResult:" + result);
            MainActivity.CallExtMethodResult(result);
        } catch (Exception e2) {
            Log.e("MainActivity", "onCallExtMethodResult excption:" + e2.getMessage());
        }
    }

    /**
     * Only the message str2 is logged and shown; the title and both codes are dropped.
     */
    private void showErrTip(String str, int i, int i2, String str2) { showErrTip(str2); }

    private void showErrTip(String str) {
        MkLog.e(str);
        // With no live activity the toast is skipped, but the error is still logged.
        if (this.activity == null || this.activity.isFinishing()) { return; }
        // Duration 0 is Toast.LENGTH_SHORT.
        try { Toast.makeText(this.activity, str, 0).show(); } catch (Exception e) { MkLog.e(e.getMessage(), e); }
    }

    /**
     * Success tips are neither logged nor shown.
     */
    private void showTip(String str) { }
}

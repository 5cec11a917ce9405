/*
 * Receives the fusion SDK's callbacks and relays each outcome to static methods on MainActivity,
 * turning SDK objects into JSON where MainActivity expects it. SDK failure callbacks go through
 * showErrTip, which logs the message and toasts it while the held activity is still live.
 * Conversion steps sit in try blocks so a malformed payload is reported rather than thrown back
 * into the SDK. Init still notifies MainActivity after such an error, while a failed login
 * conversion is dropped after an error tip and a failed ext-method conversion after a log line.
 * Exit success ends the process once MainActivity has been told.
 */
package com.belrevex.ft;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

public class SDKListener implements FusionSDKListener {

    /**
     * Used only as the toast context; when null, error messages are only logged.
     */
    private Activity activity;

    public SDKListener(Activity activity) { this.activity = activity; }

    @Override
    public void onLogoutSuccess() {
        showTip("调用Logout函数成功，接下来调用login函数");
        try {
            // Exceptions from MainActivity's logout handling are caught here and shown as an error
            // tip instead of reaching the SDK.
            MainActivity.LogoutCallback();
        } catch (Exception e) { showErrTip("onLogoutSuccess失败", 1, -1, e.getMessage()); }
    }

    @Override
    public void onLogoutFailed(int code, int subCode, String msg) { showErrTip("(>_<)调用Logout函数失败", code, subCode, msg); }

    @Override
    public void onInitSuccess(String json) {
        showTip("调用init函数成功,msg:" + json);
        // Built outside the try so MainActivity is notified even when json is not JSON or lacks
        // channelName. It then gets only the fields put before the failure, possibly "{}".
        // Example: {"channelName":"abc"} yields biChannel "" and channel "abc".
        JSONObject initInfo = new JSONObject();
        try {
            JSONObject sdkInfo = new JSONObject(json);
            String channelName = sdkInfo.getString("channelName");
            initInfo.put("biChannel", "");
            initInfo.put("channel", channelName);
        } catch (Exception e) {
            showErrTip("onInitSuccess失败", 1, -1, e.getMessage());
        }
        MainActivity.onInitSuccess(initInfo.toString());
    }

    @Override
    public void onInitFailed(int code, int subCode, String msg) {
        showErrTip("(>_<)调用Init函数失败", code, subCode, msg);
        // The SDK's message is forwarded as is; code and subCode are not passed on.
        MainActivity.onInitFail(msg);
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo userinfo) {
        showTip("调用login函数成功,platformName=" + platformName + "\r\n,LoginUserInfo=" + userinfo.toString());
        try {
            JSONObject userInfoJSON = new JSONObject();
            userInfoJSON.put("nickName", userinfo.getAccountName());
            // The account ID is converted with String.valueOf, so uid is always a JSON string.
            userInfoJSON.put("uid", String.valueOf(userinfo.getAccountID()));
            userInfoJSON.put("accessToken", userinfo.getAccessToken());
            // channelId, productId and extendInfo are always sent empty; channel carries the
            // platform name from the callback.
            userInfoJSON.put("channelId", "");
            userInfoJSON.put("channel", platformName);
            userInfoJSON.put("productId", "");
            userInfoJSON.put("channelUid", userinfo.getChannelUID());
            userInfoJSON.put("extendInfo", "");
            // Reached only when every put succeeded; on an exception MainActivity gets no login
            // callback, only the error tip.
            MainActivity.onLoginSuccess(userInfoJSON);
        } catch (Exception e) {
            showErrTip("onLoginSuccess失败", 1, -1, e.getMessage());
        }
    }

    @Override
    public void onLoginFailed(String platformName, int code, int subCode, String msg) {
        showErrTip("(>_<)调用login函数失败,platformName=" + platformName, code, subCode, msg);
        MainActivity.onLoginFailed(msg);
    }

    @Override
    public void onPaySuccess() {
        showTip("调用充值成功");
        MainActivity.PayCallbackSuccess();
    }

    @Override
    public void onPayFailed(int code, int subCode, String msg) {
        showErrTip("(>_<)调用充值失败", code, subCode, msg);
        MainActivity.PayCallbackFail();
    }

    @Override
    public void onExitSuccess() {
        showTip("调用Exit函数成功");
        MainActivity.ExitSuccessCallback();
        // Ends this app's process right after ExitSuccessCallback returns, so that callback must
        // finish its work synchronously.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onExtendResult(int type, String msg) { showErrTip("ExtendResult：type=" + type + ",msg=" + msg); }

    @Override
    public void onCallExtMethodResult(String methodName, boolean success, Object... result) {
        // result[0] is read here, outside the try, so an empty result array or a null first
        // element throws out of this callback.
        MkLog.d("onCallExtMethodResult：methodName=" + methodName + ",msg=" + success + ",result=" + result[0].toString());
        JSONObject resultJSON = new JSONObject();
        try {
            // The success flag and any results after index 0 go no further than the log line
            // above; MainActivity receives only the name and first result.
            resultJSON.put("name", methodName);
            String firstResult = result[0].toString();
            // Example: a first result of {"a":1} nests as {"name":m,"result":{"a":1}}, while ok or
            // [1,2] does not parse as an object and is stored as a plain string.
            try {
                resultJSON.put("result", new JSONObject(firstResult));
            } catch (Exception e) {
                resultJSON.put("result", firstResult);
            }
            String payload = resultJSON.toString();
            Log.d("MainActivity", "onCallExtMethodResult:" + payload);
            MainActivity.CallExtMethodResult(payload);
        } catch (Exception e) {
            Log.e("MainActivity", "onCallExtMethodResult excption:" + e.getMessage());
        }
    }

    /**
     * Only the message is logged and shown; the title and both codes are dropped.
     */
    private void showErrTip(String title, int code, int subCode, String msg) { showErrTip(msg); }

    private void showErrTip(String msg) {
        MkLog.e(msg);
        // The toast is skipped for a missing or finishing activity; errors raised by Toast are
        // logged, not thrown.
        if (this.activity == null || this.activity.isFinishing()) { return; }
        try { Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show(); } catch (Exception e) { MkLog.e(e.getMessage(), e); }
    }

    private void showTip(String msg) { }
}

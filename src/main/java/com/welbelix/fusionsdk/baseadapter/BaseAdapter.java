package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * A channel adapter: FusionSDK creates it by the class name in its config, passes the game's
 * calls on to it, and the adapter reports each result with the after* methods, which reach the
 * game's FusionSDKListener. Error codes: the channel's own code goes as the sub-code of
 * FusionSDK.ERROR_CHANNEL.
 */
public abstract class BaseAdapter {

    public abstract void initSDK(Activity activity);

    public abstract void login(Activity activity, String params);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject extend);

    public abstract void exit(Activity activity);

    public boolean isHandlePermission(Activity activity) { return false; }

    public boolean isForeign() { return false; }

    public boolean isSupportMethod(String methodName) { return false; }

    public boolean isShowExitDialog() { return false; }

    public String getChannelFeatureFsUrl() { return null; }

    public void showFloatView(Activity activity, boolean currentIsPortrait) { }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) { }

    public void callExtMethod(Activity activity, String methodName, Object... params) { }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

    public void onStart(Activity activity) { }

    public void onResume(Activity activity) { }

    public void onPause(Activity activity) { }

    public void onStop(Activity activity) { }

    public void onDestroy(Activity activity) { }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { }

    /** A value of the fusion config (FusionSDK.getFsConfig). */
    protected String getSdkParam(String key) { return FusionSDK.getInstance().getFsConfig(key); }

    protected void afterInitSDK() { FusionSDK.getInstance().onAdapterInitSuccess(); }

    protected void afterInitSDKFailed(int code, String msg) { listener().onInitFailed(FusionSDK.ERROR_CHANNEL, code, msg); }

    /**
     * The fusion account for a channel login, from the keys user_id and token. There is no fusion
     * account server, so the channel's user id serves as the account id and name.
     */
    protected LoginUserInfo getApiLoginAccount(Map<String, String> channelAccount) {
        String userId = channelAccount.get("user_id");
        return new LoginUserInfo(userId, userId, channelAccount.get("token"), userId);
    }

    protected void afterLoginSDK(LoginUserInfo userInfo) {
        listener().onLoginSuccess(FusionSDK.getInstance().getChannelName(), userInfo);
    }

    protected void afterLoginSDKFailed(int code, String msg) {
        listener().onLoginFailed(FusionSDK.getInstance().getChannelName(), FusionSDK.ERROR_CHANNEL, code, msg);
    }

    protected void afterLogoutSDK() { listener().onLogoutSuccess(); }

    protected void afterLogoutSDKFailed(int code, String msg) { listener().onLogoutFailed(FusionSDK.ERROR_CHANNEL, code, msg); }

    protected void afterPaySDK() { listener().onPaySuccess(); }

    protected void afterPaySDKFailed(int code, String msg) { listener().onPayFailed(FusionSDK.ERROR_CHANNEL, code, msg); }

    private static FusionSDKListener listener() { return FusionSDK.getInstance().getListener(); }
}

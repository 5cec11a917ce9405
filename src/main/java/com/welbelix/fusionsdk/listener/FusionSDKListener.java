package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * The game's callbacks for FusionSDK results. Failures carry a code (FusionSDK.ERROR_FUSION or
 * FusionSDK.ERROR_CHANNEL), a sub-code (the channel's own code) and a message.
 */
public interface FusionSDKListener {
    /** json holds "channelName". */
    void onInitSuccess(String json);

    void onInitFailed(int code, int subCode, String msg);

    void onLoginSuccess(String platformName, LoginUserInfo userInfo);

    void onLoginFailed(String platformName, int code, int subCode, String msg);

    void onLogoutSuccess();

    void onLogoutFailed(int code, int subCode, String msg);

    void onPaySuccess();

    void onPayFailed(int code, int subCode, String msg);

    void onExitSuccess();

    void onExtendResult(int type, String msg);

    void onCallExtMethodResult(String methodName, boolean success, Object... result);
}

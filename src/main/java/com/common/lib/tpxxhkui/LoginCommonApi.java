/*
 * Thin subclass of TpxxhkBaseCommonApi whose constructor calls initGoogleAuth with the given
 * context once, so every instance starts with that setup done. Each override passes its arguments
 * unchanged to the base method, so all login, Facebook result, floating view and token sign
 * behaviour lives in the parent.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.callback.ErrorCallback;
import com.common.lib.callback.LoginCallback;
import com.common.lib.tpxxhkbase.TpxxhkBaseCommonApi;

public class LoginCommonApi extends TpxxhkBaseCommonApi {
    /**
     * The context is used only for initGoogleAuth here and is not kept by this class.
     */
    public LoginCommonApi(Context context) {
        super();
        initGoogleAuth(context);
    }
    @Override
    public void googleLogin(Activity activity){
        super.googleLogin(activity);
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        super.onFacebookResult(requestCode, resultCode, data);
    }
    @Override
    public void showFloatView(Context context) {
        super.showFloatView(context);
    }
    @Override
    public void tpxxhkfbTokenSign(ErrorCallback errorCallback,String channel,String password){
            super.tpxxhkfbTokenSign(errorCallback,channel,password);
    }
    @Override
    public void tpxxhkfacebookLogin(Activity activity, LoginCallback loginCallback) {
        super.tpxxhkfacebookLogin(activity, loginCallback);
    }
    @Override
    public void tpxxhkinitGoogleLogin(Context context) {
        super.tpxxhkinitGoogleLogin(context);
    }

}

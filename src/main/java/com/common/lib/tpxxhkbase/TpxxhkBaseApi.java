/*
 * Declares the SDK entry points a game calls: setup, the floating account view, language
 * switching, Google and Facebook login and logout, and token sign-in. It also covers payment and
 * purchase consumption, role and server info submission, gift bag display and exit. Every method
 * returns void, so results come back only through the listener and callback parameters.
 */
package com.common.lib.tpxxhkbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.callback.LoginCallback;
import com.common.lib.callback.ResultCallback;
import com.common.lib.callback.ErrorCallback;
import com.common.lib.model.PayCallback;
import com.common.lib.tpxxhkbean.TpxxhkCosumerDataBean;
import com.common.lib.tpxxhkbean.TpxxhkRoleInfoBean;
import com.common.lib.tpxxhkbean.TpxxhkServiceInfoBean;
import com.common.lib.tpxxhklistener.TpxxhkActiveListener;
import com.common.lib.tpxxhklistener.TpxxhkAppLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkFloatAccountChangeListner;
import com.common.lib.tpxxhklistener.TpxxhkLogoutListener;
import com.common.lib.tpxxhklistener.TpxxhkPayListener;
import com.common.lib.tpxxhklistener.TpxxhkServiceLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkSubmitRoleinfoListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface TpxxhkBaseApi {

    void tpxxhkinitData(Context context);

    void tpxxhksetOnFloatAccountChangeListener(TpxxhkFloatAccountChangeListner mListner);

    void showFloatView(Context context);

    void tpxxhkhideFloatView(Context context);

    void tpxxhklanguageSwitch(Context context, String locale);

    void destroySDK();

    /**
     * Takes the same request code, result code and Intent that Activity.onActivityResult receives.
     */
    void onFacebookResult(int requestCode, int resultCode, Intent data);

    void tpxxhklogout(TpxxhkLogoutListener listener);

    /**
     * The listener comes before the activity here, the reverse of tpxxhkfacebookLogin and
     * tpxxhksdkPay.
     */
    void tpxxhkactive(TpxxhkActiveListener listener,Activity activity);

    void tpxxhkadjustSubimt(String eventToken);
    void tpxxhkpaySuccess(double amount,String currency,String orderId);

    /**
     * Takes two callbacks, a PayCallback and a ResultCallback, besides the order id, SKU and
     * purchase token.
     */
    void consumeGoods(Context context,
                      String orderId,
                      String product_sku,
                      String purchaseToken, TpxxhkCosumerDataBean dataBean, PayCallback callback, ResultCallback rCallback);

    void tpxxhksubmitRoleInfo(Context context, TpxxhkRoleInfoBean roleInfoBean, final TpxxhkSubmitRoleinfoListener listener);

    void tpxxhkactivtiycheckIsLogin(Context context, TpxxhkAppLoginListener listener);
    void tpxxhkgoogleLogout();
    void tpxxhkfacebookLogout();
    void tpxxhkcheckIsLogin(Context context,TpxxhkAppLoginListener listener);
    void tpxxhkexit(Activity activity);

    void tpxxhkfacebookLogin(Activity activity, LoginCallback listener);

    /**
     * There is no callback parameter; unlike tpxxhkfacebookLogin, the signature gives no direct
     * way to return the login result.
     */
    void googleLogin( Activity activity);

    void tpxxhkinitGoogleLogin(Context context);

    /**
     * The product is named by its store id.
     */
    void tpxxhksdkPay(Activity activity,
                       String productId,
                       TpxxhkCosumerDataBean cosumerDataBean,
                       TpxxhkPayListener payListener);

    /**
     * Google login and Google Pay each have their own init method, separate from tpxxhkinitData.
     */
    void tpxxhkinitGooglePay(Context context);

    void tpxxhkSeriveInfo(Context context, TpxxhkServiceInfoBean infoBean, TpxxhkServiceLoginListener listener);

    void tpxxhkshowGigtBag(Activity activity);

    void tpxxhkhideGigtBag(Activity activity);

    /**
     * tokenSign, tpxxhkfbTokenSign and tpxxhkfirebaseAuthWithGoogle all take the same channel
     * and password pair.
     */
    void tokenSign(GoogleSignInAccount acct,ErrorCallback errorCallback,String channel,String password);


    /**
     * The Facebook variant takes no account object, only the error callback and the channel and
     * password pair.
     */
    void tpxxhkfbTokenSign(ErrorCallback errorCallback,String channel,String password);


    void tpxxhkfirebaseAuthWithGoogle(GoogleSignInAccount acct, ErrorCallback errorCallback,String channel,String password);



}

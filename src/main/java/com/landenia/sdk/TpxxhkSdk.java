/*
 * Public SDK entry point: a lazily created singleton whose methods forward their arguments
 * unchanged to base-class methods in TpxxhkBaseCommonApi, where the actual behaviour lives. The
 * only extra work is that tpxxhkinitData also keeps the context it was given. Callers reach the
 * object through getInstance, because the constructor is private.
 */
package com.landenia.sdk;

import android.app.Activity;
import android.content.Context;

import com.common.lib.tpxxhkbase.TpxxhkBaseApi;
import com.common.lib.tpxxhkbase.TpxxhkBaseCommonApi;
import com.common.lib.tpxxhkbean.TpxxhkCosumerDataBean;
import com.common.lib.tpxxhkbean.TpxxhkRoleInfoBean;
import com.common.lib.tpxxhkbean.TpxxhkServiceInfoBean;
import com.common.lib.tpxxhklistener.TpxxhkActiveListener;
import com.common.lib.tpxxhklistener.TpxxhkAppLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkLogoutListener;
import com.common.lib.tpxxhklistener.TpxxhkPayListener;
import com.common.lib.tpxxhklistener.TpxxhkServiceLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkSubmitRoleinfoListener;

public class TpxxhkSdk extends TpxxhkBaseCommonApi implements TpxxhkBaseApi {
    /**
     * Created on the first getInstance call and never reset anywhere in this class.
     */
    private static TpxxhkSdk instance = null;
    private Context context;

    private TpxxhkSdk() {
    }

    /**
     * Checks for null twice: the first check skips the lock once the instance exists, and the
     * second, made while holding the class lock, stops two threads that both saw null from each
     * creating one.
     */
    public static TpxxhkSdk getInstance() {
        if (instance == null) {
            synchronized (TpxxhkSdk.class) {
                if (instance == null) {
                    instance = new TpxxhkSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void tpxxhkinitData(Context context) {
        // Base initialisation runs first, then the context is stored on this instance.
        super.tpxxhkinitData(context);
        this.context = context;
    }

    @Override
    public void destroySDK() {
        // Only delegates; the singleton and its stored context are not cleared here.
        super.destroySDK();
    }

    @Override
    public void tpxxhkinitGooglePay(Context context) {
        // Delegates with the given context and keeps no state of its own.
        super.tpxxhkinitGooglePay(context);
    }

    @Override
    public void tpxxhkactive(TpxxhkActiveListener activeListener, Activity activity) {
        super.tpxxhkactive(activeListener, activity);
    }

    @Override
    public void tpxxhklogout(TpxxhkLogoutListener logoutListener) {
        super.tpxxhklogout(logoutListener);
    }

    @Override
    public void showFloatView(Context context) {
        super.showFloatView(context);
    }

    @Override
    public void tpxxhkhideFloatView(Context context) {
        super.tpxxhkhideFloatView(context);
    }

    @Override
    public void tpxxhkcheckIsLogin(Context context, TpxxhkAppLoginListener loginListener) {
        super.tpxxhkcheckIsLogin(context, loginListener);
    }

    @Override
    public void tpxxhkactivtiycheckIsLogin(Context context, TpxxhkAppLoginListener loginListener) {
        super.tpxxhkactivtiycheckIsLogin(context, loginListener);
    }

    @Override
    public void tpxxhksdkPay(Activity activity, String productId, TpxxhkCosumerDataBean cosumerDataBean, TpxxhkPayListener tpxxhkpayListener) {
        super.tpxxhksdkPay(activity, productId, cosumerDataBean, tpxxhkpayListener);
    }

    @Override
    public void tpxxhkexit(Activity activity) {
        super.tpxxhkexit(activity);
    }

    /**
     * Not marked as an override; it exposes the base method tpxxhkSeriveInfo under this name with
     * the same arguments.
     */
    public void tpxxhkservicelogin(Context context, TpxxhkServiceInfoBean serviceInfo, TpxxhkServiceLoginListener serviceLoginListener) {
        super.tpxxhkSeriveInfo(context, serviceInfo, serviceLoginListener);
    }

    @Override
    public void tpxxhksubmitRoleInfo(Context context, TpxxhkRoleInfoBean roleInfo, TpxxhkSubmitRoleinfoListener submitRoleinfoListener) {
        super.tpxxhksubmitRoleInfo(context, roleInfo, submitRoleinfoListener);
    }

    @Override
    public void tpxxhklanguageSwitch(Context context, String language) {
        super.tpxxhklanguageSwitch(context, language);
    }

    @Override
    public void tpxxhkshowGigtBag(Activity activity) {
        super.tpxxhkshowGigtBag(activity);
    }

    @Override
    public void tpxxhkhideGigtBag(Activity activity) {
        super.tpxxhkhideGigtBag(activity);
    }

    /**
     * Forwards price, currency and order id unchanged to the base class.
     */
    @Override
    public void tpxxhkpaySuccess(double price, String currency, String orderId) {
        super.tpxxhkpaySuccess(price, currency, orderId);
    }

    @Override
    public void tpxxhkadjustSubimt(String tokenId) {
        // Passes the token id straight to the base class.
        super.tpxxhkadjustSubimt(tokenId);
    }
}

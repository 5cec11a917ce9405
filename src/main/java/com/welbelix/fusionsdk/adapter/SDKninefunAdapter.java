/*
 * Bridges the fusion framework's BaseAdapter calls to the TpxxhkSdk singleton. initSDK fetches the
 * instance, activates it and registers a float-account listener. Login, logout, pay, role
 * reporting and exit are forwarded to the SDK, and their outcomes are reported back through the
 * inherited afterXxx callbacks. A single login listener, mApploginListener, serves both explicit
 * login and the login check started after a successful logout, so the float view and gift bag are
 * shown on login and hidden on logout. baseChildApi is assigned only in initSDK, and only
 * onDestroy checks it for null, so initSDK must run before the other SDK-facing methods.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.landenia.sdk.TpxxhkSdk;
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
import com.common.lib.utils.TpxxhkAnalyticsUtils;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.permission.MkPermissionHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKninefunAdapter extends BaseAdapter {
    /**
     * Assigned once in initSDK from the SDK's getInstance; onDestroy is the only method that
     * guards it against null.
     */
    TpxxhkSdk baseChildApi;
    /**
     * Activity captured in initSDK; the float-account and login listeners act on it rather than on
     * the activity of the call that triggered them.
     */
    private Activity mActivity;
    /**
     * Last role passed to submitGameRoleInfo; pay uses its own roleInfo argument instead of this
     * field.
     */
    private GameRoleInfo gameRoleInfo;
    private String share2Facebook = "share2Facebook";
    private String userName = "";
    private String userID = "";
    /**
     * Request code passed to startActivityForResult when the app settings page is opened.
     */
    private int permissionRequestCode = 29991;
    private String[] permissions = new String[]{
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.BLUETOOTH_CONNECT"
    };

    @Override
    public void initSDK(Activity activity) {
        getSdkParam("product_code");//获取游戏Code
        getSdkParam("ad_code");//获取AD_CODE
        mActivity = activity;
        // Data setup runs before the Google Pay setup and the activation call.
        baseChildApi = TpxxhkSdk.getInstance();
        baseChildApi.tpxxhkinitData(activity);//init
        baseChildApi.tpxxhkinitGooglePay(activity);
        // Activation decides the init outcome: initSuccess calls afterInitSDK and ignores its
        // code, while initError reports failure code 0.
        baseChildApi.tpxxhkactive(new TpxxhkActiveListener() {
            @Override
            public void initSuccess(int code) {
                afterInitSDK();
            }

            @Override
            public void initError() {
                afterInitSDKFailed(0, "active failed");
            }
        },activity);

        // Fires when the account is changed from the SDK's float view; a success logs out and
        // starts a new login check, so the framework sees a logout followed by the normal login
        // callbacks.
        baseChildApi.tpxxhksetOnFloatAccountChangeListener(new TpxxhkFloatAccountChangeListner() {
            @Override
            public void onfailed() {

            }

            @Override
            public void onsuccess() {
                //注销登录
                baseChildApi.tpxxhklogout(new TpxxhkLogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        baseChildApi.tpxxhkhideFloatView(mActivity);
                        // Reuses the shared login listener, so the next account's login reaches
                        // afterLoginSDK the same way an explicit login does.
                        baseChildApi.tpxxhkactivtiycheckIsLogin(mActivity, mApploginListener);
                        baseChildApi.tpxxhkhideGigtBag(mActivity);
                        afterLogoutSDK();
                    }

                    @Override
                    public void onLogoutFailed(String s) {
                        // Logout failure after an account switch reports code 1111, while an
                        // explicit logout failure reports 122.
                        afterLogoutSDKFailed(1111,s);
                    }
                });
            }
        });
    }
    /**
     * 进入系统应用界面
     *
     * @param context 页面
     */
    private void startAppSettingsPage(Activity context) {
        // Any failure to open the settings page, for example no activity able to handle the
        // intent, is only logged.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI limits the details screen to this app's own package.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivityForResult(intent, permissionRequestCode);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
    @Override
    public void showFloatView(Activity activity, boolean currentIsPortrait) {
        super.showFloatView(activity, currentIsPortrait);
    }
    @Override
    public boolean isHandlePermission(Activity activity) {
        return false;
    }
    /**
     * Asks the SDK for the login state; the result is delivered to mApploginListener, not returned
     * here.
     */
    private void  doLogin(Activity activity){
        baseChildApi.tpxxhkcheckIsLogin(activity, mApploginListener);
    }

    @Override
    public void login(Activity activity, String params) {
        doLogin(activity);
    }
    /**
     * Shared by doLogin and both logout paths. On success it shows the float view and gift bag,
     * then puts user_id and token into a map for getApiLoginAccount; the int third argument is
     * ignored.
     */
    private TpxxhkAppLoginListener mApploginListener = new TpxxhkAppLoginListener() {
        @Override
        public void onLoginSuccess(String token, String userId, int i) {
            baseChildApi.showFloatView(mActivity);//显示悬浮球
            baseChildApi.tpxxhkshowGigtBag(mActivity);
            Map<String ,String>map = new HashMap<String, String>();
            map.put("user_id",userId);
            map.put("token",token);
            afterLoginSDK(getApiLoginAccount(map));
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            Log.d("ninefunn",msg);
            afterLoginSDKFailed(code,msg);
        }
    };
    @Override
    public void logout(Activity activity) {
         // On success the float view and gift bag are hidden and a new login check is started
         // before afterLogoutSDK is called.
         baseChildApi.tpxxhklogout(new TpxxhkLogoutListener() {
             @Override
             public void onLogoutSuccess() {
                 baseChildApi.tpxxhkhideFloatView(activity);
                 baseChildApi.tpxxhkhideGigtBag(activity);
                 baseChildApi.tpxxhkactivtiycheckIsLogin(activity, mApploginListener);

                 afterLogoutSDK();
             }

             @Override
             public void onLogoutFailed(String s) {
                 Log.d("ninefunn",s);
                 afterLogoutSDKFailed(122,s);
             }
         });
    }
    @Override
    public boolean isForeign() {
        return true;
    }
    /**
     * Builds the consumer bean from the role and order. The server id is turned into text by
     * concatenation, and the framework's bill number travels in the extension field. productId
     * comes from pay.
     */
    private void  doPay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo,String productId){
        TpxxhkCosumerDataBean cosumerDataBean = new TpxxhkCosumerDataBean();
        cosumerDataBean.setRole_id(roleInfo.getRoleID());
        cosumerDataBean.setRole_name(roleInfo.getRoleName());
        cosumerDataBean.setCpsid(roleInfo.getServerID()+"");
        cosumerDataBean.setExtension(orderInfo.getUsBillNo());
        baseChildApi.tpxxhksdkPay(activity, productId, cosumerDataBean, new TpxxhkPayListener() {
            // firstPaySuccess does nothing; only paysuccess completes the payment, and its price
            // argument is not passed on.
            @Override
            public void firstPaySuccess() {

            }

            @Override
            public void paysuccess(double price) {
                afterPaySDK();
            }

            @Override
            public void payerror() {
                // Payment errors use the same code 1000 as the JSON failure in pay.
                afterPaySDKFailed(1000,"支付失败");
            }
        });
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject extend) {
        // The product id is read from extend.ext.appleProductid. If either key is missing, doPay
        // never runs and the pay fails with code 1000.
        try {
            // Example: an extend of {"ext":{"appleProductid":"p1"}} gives productId "p1".
            String productId = extend.getJSONObject("ext").getString("appleProductid");
            Log.d("ninefunn",orderInfo.toString());
            doPay(activity,orderInfo,roleInfo,productId);
        } catch (JSONException e) {
            e.printStackTrace();
            afterPaySDKFailed(1000,"支付失败");
        }
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        super.submitGameRoleInfo(activity, gameRoleInfo);
        this.gameRoleInfo = gameRoleInfo;
        // Only data types 2 and 4 reach the SDK: type 2 goes to the server-login report and type 4
        // to the role-info report. Any other type is only stored and passed to the superclass.
        int type = gameRoleInfo.getDataType();
        if (type == 2){
            TpxxhkServiceInfoBean serviceInfoBean = new TpxxhkServiceInfoBean();
            // Server id and level become strings by appending an empty string; for example, a
            // server 12 at level 30 gives "12" and "30".
            serviceInfoBean.setSid(gameRoleInfo.getServerID()+"");
            serviceInfoBean.setRole_name(gameRoleInfo.getRoleName());
            serviceInfoBean.setRole_level(gameRoleInfo.getRoleLevel()+"");
            serviceInfoBean.setRole_id(gameRoleInfo.getRoleID());
            //上报服务器
            baseChildApi.tpxxhkservicelogin(activity, serviceInfoBean, new TpxxhkServiceLoginListener() {
                @Override
                public void serviceloginsucces() {

                }

                @Override
                public void serviceloginerror() {

                }
            });

        } else if (type == 4){
            TpxxhkRoleInfoBean bean = new TpxxhkRoleInfoBean();
            bean.setSid(gameRoleInfo.getServerID()+"");
            bean.setRole_name(gameRoleInfo.getRoleName());
            bean.setRole_level(gameRoleInfo.getRoleLevel()+"");
            bean.setRole_id(gameRoleInfo.getRoleID());

            //上报服务器
            baseChildApi.tpxxhksubmitRoleInfo(activity, bean, new TpxxhkSubmitRoleinfoListener() {
                @Override
                public void submitRoleinfoSuccess() {

                }

                @Override
                public void submitRoleinfoerror() {

                }
            });
        }
    }
    public void updateRoleInfo(GameRoleInfo roleInfo, boolean isLevelUp) {

    }

    @Override
    public void exit(Activity activity) {
        baseChildApi.tpxxhkexit(activity);
    }


    /**
     * The superclass sees the call first. Each handled name expects params[0] to be a String,
     * which is passed on unchanged. A non-String first parameter throws ClassCastException, and an
     * empty params array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void callExtMethod(Activity activity,String methodName, Object... params) {
        super.callExtMethod(activity,methodName, params);
        if (methodName.equals("ToNineFunAdjust")){
            baseChildApi.tpxxhkadjustSubimt((String) params[0]);
        }
        if (methodName.equals("ToNineFunFirebase")){
            TpxxhkAnalyticsUtils.getInstance().firebaseSubmit(activity,(String) params[0]);
        }
    }
    /**
     * Must list the same names that callExtMethod handles; a name added to only one of them is
     * either rejected here or ignored there.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        if (methodName.equals("ToNineFunAdjust")) {
            return true;
        } else if (methodName.equals("ToNineFunFirebase")){
            return true;
        }
        return false;
    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The guard covers onDestroy arriving without initSDK having run.
        if (baseChildApi!=null){
            baseChildApi.destroySDK();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.d("ninefunn","1234");
        // After the superclass, permission results are forwarded to the shared MkPermissionHandler
        // singleton.
        MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return "http://channel-feature.example";
    }
}

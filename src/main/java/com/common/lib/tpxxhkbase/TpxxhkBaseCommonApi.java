/*
 * Implements the SDK's game-facing API on Android: it loads manifest meta-data into the shared
 * TpxxhkDataStore singleton, activates the install with the server, logs users in from a cached
 * token, silently, or through Google and Facebook, and runs payments. A payment goes through
 * sdk/discountPop, purchase/orderCheckPay and PlatformCoin/getSwitch, then either Google Play
 * Billing or platform-coin dialogs. Play purchases come back through purchasesUpdatedListener, are
 * verified by purchase/googlePayVerify and are consumed only after that succeeds. Login state is
 * shared through the SharedPreferences keys token, token_expire and key_login_res. Login and
 * payment calls read what tpxxhkinitData, tpxxhkactive and tpxxhkinitGooglePay store, so those run
 * first.
 */
package com.common.lib.tpxxhkbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.common.lib.R;
import com.common.lib.callback.ErrorCallback;
import com.common.lib.callback.LoginCallback;
import com.common.lib.callback.ResultCallback;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.ExitDialog;
import com.common.lib.dialog.GuideDialog;
import com.common.lib.dialog.OfflinePayDialog;
import com.common.lib.model.CoinFirmPopBean;
import com.common.lib.model.CoinInfoBean;
import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.GuideBean;
import com.common.lib.model.PayCallback;
import com.common.lib.model.UrlRecord;
import com.common.lib.model.UserRecord;
import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.tpxxhkbean.TpxxhkCosumerDataBean;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkbean.TpxxhkRoleInfoBean;
import com.common.lib.tpxxhkbean.TpxxhkServiceInfoBean;
import com.common.lib.tpxxhklistener.TpxxhkActiveListener;
import com.common.lib.tpxxhklistener.TpxxhkAppLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkFloatAccountChangeListner;
import com.common.lib.tpxxhklistener.TpxxhkLogoutListener;
import com.common.lib.tpxxhklistener.TpxxhkPayListener;
import com.common.lib.tpxxhklistener.TpxxhkServiceLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkSubmitRoleinfoListener;
import com.common.lib.tpxxhkui.TpxxhkAnnouncementActivity;
import com.common.lib.tpxxhkui.TpxxhkGuideActivity;
import com.common.lib.tpxxhkui.TpxxhkLoginActivity;
import com.common.lib.tpxxhkui.TpxxhkMenuActivity;
import com.common.lib.utils.ActivityCollector;
import com.common.lib.utils.AdjustUtils;
import com.common.lib.utils.AndroidCommentUtils;
import com.common.lib.utils.AppUtils;
import com.common.lib.utils.BeanParser;
import com.common.lib.utils.BindMobileUtils;
import com.common.lib.utils.DeviceUtils;
import com.common.lib.utils.FirebaseUtils;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.ErrorSubmitUtils;
import com.common.lib.utils.JsonUtils;
import com.common.lib.utils.LoginReportUtils;
import com.common.lib.utils.LanguageUtils;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.PhoneRecordUtils;
import com.common.lib.utils.RandomUtils;
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.SharedPreferenceUtil;
import com.common.lib.utils.SignUtils;
import com.common.lib.utils.TpxxhkAnalyticsUtils;
import com.common.lib.tpxxhkwidget.DialogManager;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;
import com.common.lib.tpxxhkwidget.FloatViewHelper;
import com.common.lib.tpxxhkwidget.WidgetManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the sign-in clients, the billing client and the purchase in progress in its
 * fields, so initialization, login and payment calls must all reach the same instance; most other
 * shared state lives in TpxxhkDataStore.
 */
public class TpxxhkBaseCommonApi implements TpxxhkBaseApi {

    private static final String TAG = "GameBaseCommonApi";
    /**
     * Firebase auth handle, null until initGoogleAuth runs; onStart and
     * tpxxhkfirebaseAuthWithGoogle call it directly, so initialization has to come first.
     */
    public FirebaseAuth mAuth;
    /**
     * Request code that googleLogin passes to startActivityForResult; the host activity matches
     * its onActivityResult on this value to pick out the Google sign-in result.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Built by tpxxhkinitGoogleLogin; googleLogin shows the google_not_init toast while it is
     * still null.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created by tpxxhkinitGooglePay; querySkuDetails refuses to pay while it is null, and
     * queryPurchases and handlePurchase use it for queries and consumption.
     */
    private BillingClient billingClient;
    /**
     * Replaced on every tpxxhkfacebookLogin call; onFacebookResult forwards activity results to
     * whichever manager is current.
     */
    private CallbackManager callbackManager;
    /**
     * Details of the product last returned by querySkuDetails, used to launch the billing flow and
     * passed on to saveProductInfo.
     */
    SkuDetails skuDetails = null;
    /**
     * Game listener for the purchase in progress, set by getPay; the billing callbacks call
     * payerror on it, and checkNewGoogleOrder reaches it through TpxxhkBaseCommonApi.this because
     * its own parameter has the same name.
     */
    private TpxxhkPayListener payListener;
    /**
     * Role data for the purchase in progress, set by getPay and sent as consumer_data when
     * handlePurchase verifies a purchase.
     */
    private TpxxhkCosumerDataBean cosumerData;
    /**
     * Context captured by tpxxhkinitGooglePay, used for billing toasts and handed to consumeGoods.
     */
    private Context payContext;
    /**
     * pay_token from purchase/orderCheckPay; it is also copied into TpxxhkDataStore, which is
     * where checkNewGoogleOrder reads the developer_payload it sends.
     */
    public String developerPayload = "";
    /**
     * Price string from purchase/orderCheckPay; checkNewGoogleOrder passes this field to the
     * Adjust revenue event, while its other price uses read the copy kept in TpxxhkDataStore.
     */
    public String product_price;
    /**
     * first_pay flag from purchase/orderCheckPay; the store copy equal to 1 makes
     * checkNewGoogleOrder call firstPaySuccess and record a paying-user event.
     */
    public int firstPay;
    /**
     * Failed verification attempts for the current purchase. consumeGoods and tpxxhkinitGooglePay
     * reset it to 0; checkNewGoogleOrder retries while the count after a failure is below 3, so
     * the first and second failures retry and the third reports onFailed, three requests in all.
     */
    public int retryTimes = 0;

    /**
     * Context from tpxxhkinitData or initGoogleAuth; the Google sign-out listener, the Firebase
     * sign-in listener and the guide screen all cast it to Activity, so it should be an Activity.
     */
    public Context mContext;
    /**
     * Shared by tpxxhkactive and postActive and not reset in this class, so failures in either
     * count toward the same limit.
     */
    public int activeTries = 0; //  激活请求最多试三次
    /**
     * Counts getSwitch polling rounds and is not reset, so once it has passed 3 every later
     * getSwitch call reports activation on its first round.
     */
    public int googleIdTries = 0; //  googleid 获取最多重试3次，
    /**
     * Password of the silent-login account; generateAccountPassword loads it from psw_fast or
     * creates one, and the register callback saves it back.
     */
    private String password = ""; // 登录密码
    /**
     * In-memory copy of the running purchase total; checkNewGoogleOrder reloads it from the amount
     * preference before adding each purchase.
     */
    private Double amount = 0.00;  // 累计上报购买金额


    /**
     * No setup happens here; tpxxhkinitData and tpxxhkinitGooglePay do it.
     */
    public TpxxhkBaseCommonApi() {

    }

    /**
     * Records the context, then returns early once game params exist in the store, so later calls
     * only refresh mContext and neither reread meta-data nor rebuild the Google sign-in client.
     * Any exception is reported through ErrorSubmitUtils with tag init instead of being thrown.
     */
    @Override
    public void tpxxhkinitData(Context context) {
        try {
            mContext = context;
            if (TpxxhkDataStore.getInstance().getGameParams() != null) {
                return;
            }
            // The store gets the context before saveConfigParams fills the rest of its fields.
            TpxxhkDataStore.getInstance().setContext(context);
            //调用sdk接入方初始化时传递的参数(包括 游戏id 项目id 公司id)
            saveConfigParams(context);
            // Has to follow saveConfigParams: the Google sign-in options read the client id that
            // saveConfigParams has just put in the store.
            initGoogleAuth(context);
        } catch (Exception e) {
            ErrorSubmitUtils.submitError(e.getMessage(), "init");
        }
    }

    /**
     * 获取sdk配置配置参数
     */
    public void saveConfigParams(Context context) {
        // Defaults that remain when the package info or its meta-data cannot be read: every string
        // stays empty, logging stays on, and the store is still filled with them below.
        String gid = "";
        String pid = "";
        String companyId = "";
        String googleClientId = "";
        String baseUrl = "";
        String requsturl = "";
        boolean showLog = true;
        String afDevKey = "";
        String oneStorePublicKey = "";
        String naverClientId = "";
        String naverClientSecret = "";
        String naverClientName = "";
        String aiHelpAppkey = "";
        String sandBoxMode = "";
        String aiHelpAppId = "";
        String aiHelpDomain = "";
        String platform_id = "";
        String aggregate_pay_id = "";
        String weChatWapPay = "";
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Appending "" turns a missing key into the string "null" rather than an empty
                // string, so code that reads these values sees "null" for any absent entry.
                pid = appInfo.metaData.get("PID") + "";
                gid = appInfo.metaData.get("GID") + "";
                companyId = appInfo.metaData.get("COMPANY_ID") + "";
                googleClientId = appInfo.metaData.get("GOOGLE_CLIENT_ID") + "";
                afDevKey = appInfo.metaData.get("AF_DEV_KEY") + "";
                naverClientId = appInfo.metaData.get("NAVER_CLIENT_ID") + "";
                naverClientSecret = appInfo.metaData.get("NAVER_CLIENT_SECRET") + "";
                naverClientName = appInfo.metaData.get("NAVER_CLIENT_NAME") + "";
                oneStorePublicKey = appInfo.metaData.get("ONE_STORE_PUBLIC_KEY") + "";
                aiHelpAppkey = appInfo.metaData.get("AIHELP_APPKEY") + "";
                aiHelpAppId = appInfo.metaData.get("AIHELP_APPID") + "";
                aiHelpDomain = appInfo.metaData.get("AIHELP_DOMAIN") + "";
                platform_id = appInfo.metaData.get("PLATFORM_ID") + "";
                aggregate_pay_id = appInfo.metaData.get("AGGREGATE_PAY_CODE") + "";
                sandBoxMode = appInfo.metaData.get("SAND_BOX_MODE") + "";
                weChatWapPay = appInfo.metaData.get("SAND_BOX_MODE") + "";
                String debugMode = appInfo.metaData.get("DEBUG_MODE") + "";
                // Only the exact value "1" selects the test hosts; an absent DEBUG_MODE reads as
                // "null" and selects production.
                if (debugMode.equals("1")) {
                    baseUrl = "http://test-api.sdk.example/";// 测试环境
                    requsturl = "http://test-proxy.sdk.example/";// 测试环境
                } else {
                    baseUrl = "https://api.sdk.example/";// 正式环境
                    requsturl = "https://proxy.sdk.example/";// 正式环境
                }
                // REQUEST_URL, when set, points the requests at another relay (e.g. a local stand-in)
                if (appInfo.metaData.get("REQUEST_URL") != null) {
                    requsturl = appInfo.metaData.get("REQUEST_URL") + "";
                }
                // Logging is switched off only by the exact value "0"; a missing key gives "null",
                // which keeps it on.
                showLog = !((appInfo.metaData.get("SHOW_LOG") + "").equals("0"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Device data comes from the device itself, so it is filled even when the meta-data could
        // not be read.
        DeviceInfo deviceInfo = new DeviceInfo();
        GameParams gameParams = new GameParams();
        gameParams.setPid(pid);
        gameParams.setGid(gid);
        gameParams.setCompanyId(companyId);
        deviceInfo.setVersion(AppUtils.getVersionName(context));
        deviceInfo.setRefer("android");
        deviceInfo.setDevice_manufacturer(DeviceUtils.getManufacturer());
        deviceInfo.setDevice_model(DeviceUtils.getModel());
        deviceInfo.setDevice_id(DeviceUtils.getAndroidId(context));
        deviceInfo.setSystem_version(DeviceUtils.getOsVersion());
        // Applied before the store is filled, so LogUtils follows SHOW_LOG from this point on.
        LogUtils.setProLog(showLog);
        // Fills the shared store in one chain; the rest of this class reads the game params,
        // device info and Google client id from here rather than from the manifest.
        TpxxhkDataStore.getInstance().setDeviceInfo(deviceInfo)
                .setGameParams(gameParams)
                .setGoogleClientId(googleClientId)
                .setAfDevKey(afDevKey)
                .setNaverClientId(naverClientId)
                .setNaverClientSecret(naverClientSecret)
                .setNaverClientName(naverClientName)
                .setOneStorePublicKey(oneStorePublicKey)
                .setAiHelpAppkey(aiHelpAppkey)
                .setAiHelpAppId(aiHelpAppId)
                .setAiHelpDomain(aiHelpDomain)
                .setBaseUrl(baseUrl)
                .setPlatformId(platform_id)
                .setAggregatepayId(aggregate_pay_id)
                .setSandBoxMode(sandBoxMode)
                .setWeChatWapPay(weChatWapPay)
                .setShowLog(showLog)
                .setRequsturl(requsturl);
    }

    /**
     * Builds the billing client with purchasesUpdatedListener as the receiver of every purchase
     * result and starts connecting asynchronously; the setup result is only logged and the
     * disconnect callback is empty. Also resets retryTimes and keeps the context for billing
     * toasts.
     */
    @Override
    public void tpxxhkinitGooglePay(Context context) {
        payContext = context;// 记录上下文
        retryTimes = 0;
        // enablePendingPurchases is required by the billing library before build, and setListener
        // is what routes finished purchase flows back into this class.
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.e("google pay 初始化成功 ");
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Shown only when the activation response set floatSwitch to 1; any current float view is
     * hidden before it is shown again.
     */
    @Override
    public void showFloatView(Context context) {
        if (TpxxhkDataStore.getInstance().getUrlData().getFloatSwitch() == 1) {
            FloatViewHelper.hide(context);
            FloatViewHelper.show(context);
        }
    }

    /**
     * 获取广告id后上报激活
     *
     * @param activity
     */
    public void getSwitch(final Activity activity) {
        // Runs on the caller's thread: reads the Adjust adid, starts gdid's background fetch of
        // the Google advertising id, and reads whatever id is already cached. Because gdid has
        // usually not finished yet, the first read is often empty; the thread below then polls by
        // calling getSwitch again each second, which reads both ids afresh and starts another
        // gdid.
        String adid = Adjust.getAdid();
        gdid(activity);
        String googleId = (String) SharedPreferenceUtil.getPreference(activity, "google_adid", "");
        LogUtils.e("adid --- > " + adid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Worked example: rounds 1 to 3 with a missing id sleep one second and
                    // recurse; round 4 finds googleIdTries at 4, above 3, and posts with the adid,
                    // or with the Android id when the adid is still empty.
                    googleIdTries++;
                    if (googleIdTries > 3) {
                        if (!TextUtils.isEmpty(adid)) {
                            postActive(activity, adid);
                        } else {
                            postActive(activity, DeviceUtils.getAndroidId(activity));
                        }
                        return;
                    }
                    // Both ids must be present to post early; with both already set, round 1 posts
                    // immediately with the adid.
                    if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(googleId)) {
                        // The sleep blocks only this worker thread; the recursive call starts a
                        // new one.
                        Thread.sleep(1000);
                        getSwitch(activity);
                    } else {
                        postActive(activity, adid);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends sdk/active with the chosen id stored on DeviceInfo and the Google advertising id read
     * from preferences. On failure it counts a try in activeTries and, while the count is below 3,
     * reruns getSwitch after one second; once googleIdTries is past 3 that rerun posts on its
     * first round. The response body is only logged, and exceptions go to ErrorSubmitUtils with
     * tag active.
     */
    public void postActive(final Activity activity, String adid) {
        try {
            LogUtils.e("adid --- > " + adid);
            TpxxhkDataStore data = TpxxhkDataStore.getInstance();
            // The device info is updated before the request so the adid and Google id stay in the
            // store for later requests, such as the adid field getOrderId sends.
            data.getDeviceInfo().setAdid(adid);
            data.getDeviceInfo().setGoogle_id((String) SharedPreferenceUtil.getPreference(activity, "google_adid", ""));
            Map map = RequestParams.create();
            map.put("isPortait", "1");
            map.put("google_adid", (String) SharedPreferenceUtil.getPreference(activity, "google_adid", ""));
            HttpApi.post("sdk/active", map, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailureData(int code, String errorMessage) {
                    LogUtils.e("请求返回", errorMessage);
                    activeTries = activeTries + 1;
                    if (activeTries < 3) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSwitch(activity);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    Log.e(TAG, "onResponseData:response-- >  " + response);
                }

            });
        } catch (Exception e) {
            ErrorSubmitUtils.submitError(e.getMessage(), "active");
        }
    }

    /**
     * Restores a login from the cache without showing UI. With no cached token the login screen
     * opens; with a token_expire of 0, or an expiry within the next 24 hours, the cache is cleared
     * first and then the login screen opens, so context must be an Activity for that cast. A token
     * valid for more than 24 more hours restores the saved user, reports onLoginSuccess with third
     * argument 0, then refreshes the token in the background.
     */
    @Override
    public void tpxxhkactivtiycheckIsLogin(final Context context, TpxxhkAppLoginListener appLoginListener) {
        TpxxhkDataStore.getInstance().setAppLoginListener(appLoginListener);
        // 先读缓存，要是有缓存，拿缓存值直接登录
        String tokenStr = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        if (TextUtils.isEmpty(tokenStr)) {
            TpxxhkLoginActivity.launch((Activity) context);
        } else {
            long exptime = (Long) SharedPreferenceUtil.getPreference(context, "token_expire", 0L);
            if (exptime != 0) {
                // token_expire is compared in seconds. Example: now is 1,000,000 s, so the bar is
                // 1,086,400; an expiry of 1,100,000 restores the login, while 1,050,000 falls into
                // the else branch and forces a new login.
                if (exptime > System.currentTimeMillis() / 1000L + 60 * 60 * 24) {
                    String logincache = (String) SharedPreferenceUtil.getPreference(context, "key_login_res", "");
                    UserRecord record = BeanParser.parseUserRecord(logincache);
                    // A cache that fails to parse or lacks user info ends here with neither a
                    // callback nor a login screen.
                    if (record != null) {
                        if (record.getUserInfo() != null) {
                            if (record != null && record.getUserInfo() != null) {
                                TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(record.getUserInfo());
                                appLoginListener.onLoginSuccess(record.getUserInfo().getToken(), record.getUserInfo().getUserId(), 0);
                            }
                            // Refreshing needs both a token and a user id; a cached user missing
                            // either is still reported as logged in but is not refreshed.
                            if (record == null || record.getUserInfo() == null || record.getUserInfo().getToken() == null || record.getUserInfo().getUserId() == null) {
                                return;
                            }
                            refreshLoginToken(context, record.getUserInfo().getToken(), record.getUserInfo().getUserId());
                        }
                    }
                } else {
                    //token 有效期小于24小时，清除缓存，重新登录
                    cleanLoginCache(context);
                    //直接跳转到登录页
                    TpxxhkLoginActivity.launch((Activity) context);
                }
            } else {
                cleanLoginCache(context);
                TpxxhkLoginActivity.launch((Activity) context);
            }
        }
    }

    /**
     * Resets the store's login flag and the three preference keys that the cached login depends
     * on; tpxxhklogout clears the same keys on success.
     */
    private void cleanLoginCache(Context context) {
        TpxxhkDataStore.getInstance().setLogin(false);
        SharedPreferenceUtil.savePreference(context, "token_expire", 0L);
        SharedPreferenceUtil.savePreference(context, "token", "");
        SharedPreferenceUtil.savePreference(context, "key_login_res", "");
    }

    /**
     * 刷新登录token
     */
    private void refreshLoginToken(final Context context, String token, String userId) {
        // Exchanges the cached token for a fresh one. Only a response with code 1 and user info
        // changes anything: it replaces the user in the store and the cached response, then, if a
        // token came back, saves it and runs the post-login steps (Firebase token, notice and
        // guide screens, mobile binding, comment prompt, login report, login-day analytics). A
        // failed request is only logged, so the login already reported from the cache stands.
        HashMap<String, String> map = RequestParams.create();
        map.put("token", token);
        map.put("user_id", userId);
        HttpApi.post("sdk/refreshToken", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                try {
                    LogUtils.e("请求刷新token", response);
                    UserRecord record = BeanParser.parseUserRecord(response);
                    if (record != null && record.getCode() == 1 && record != null && record.getUserInfo() != null) {
                        TpxxhkDataStore.getInstance().setUserInfo(record.getUserInfo());
                        SharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        if (record.getUserInfo().getToken() != null) {
                            SharedPreferenceUtil.savePreference(context, "token", record.getUserInfo().getToken());
                            FirebaseUtils.getFirebaseToken(context, record.getUserInfo().getToken());
                            // The notice screen here needs both a notice URL and noticeSwitch
                            // equal to 1; generateAccountPassword checks only the URL.
                            if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUrlData().getNoticeUrl())
                                    && 1 == TpxxhkDataStore.getInstance().getUrlData().getNoticeSwitch()) {
                                TpxxhkAnnouncementActivity.start((Activity) context);
                            }
                            if (1 == TpxxhkDataStore.getInstance().getUserInfo().getShowGuide()) {
                                TpxxhkGuideActivity.start((Activity) mContext);
                            }
                            BindMobileUtils.requestBindMobile(record.getUserInfo().getToken(), mContext);
                            AndroidCommentUtils.requestAndroidComment(mContext, record.getUserInfo().getToken());
                            LoginReportUtils.report(context, record.getUserInfo().getToken(), record.getUserInfo().getUserId());
                            TpxxhkAnalyticsUtils.getInstance().loginDay(mContext, record.getUserInfo().getLoginDay());
                        }
                        // The expiry is saved on every code-1 response, even when no new token
                        // came back.
                        SharedPreferenceUtil.savePreference(context, "token_expire", record.getUserInfo().getTokenExpire());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same cache rules as tpxxhkactivtiycheckIsLogin, except that loginType 1 from the activation
     * data replaces every login-screen launch with silentlogin, and a restored login is reported
     * with third argument 1. loginType comes from the store's url data, so tpxxhkactive has to
     * have answered first.
     */
    @Override
    public void tpxxhkcheckIsLogin(final Context context,
                                   final TpxxhkAppLoginListener appLoginListener) {
        TpxxhkDataStore.getInstance().setAppLoginListener(appLoginListener);
        final int loginType = TpxxhkDataStore.getInstance().getUrlData().getLoginType();//登录方式 1 静默登录
        // 先读缓存，要是有缓存，拿缓存值直接登录
        String tokenStr = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        if (TextUtils.isEmpty(tokenStr)) {
            if (1 == loginType) {
                // silentlogin receives mContext rather than context, so its toasts and screens use
                // the context from initialization.
                silentlogin(mContext, appLoginListener);
            } else {
                TpxxhkLoginActivity.launch((Activity) context);
            }
        } else {
            long exptime = (Long) SharedPreferenceUtil.getPreference(context, "token_expire", 0L);
            if (exptime != 0) {
                if (exptime > System.currentTimeMillis() / 1000L + 60 * 60 * 24) {
                    String logincache = (String) SharedPreferenceUtil.getPreference(context, "key_login_res", "");
                    UserRecord record = BeanParser.parseUserRecord(
                            logincache);
                    if (record != null) {
                        if (record.getUserInfo() != null) {
                            if (record != null && record.getUserInfo() != null) {
                                TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(record.getUserInfo());
                            }
                            // The enclosing checks already ensure the cached record has user info
                            // before the listener is told.
                            appLoginListener.onLoginSuccess(record.getUserInfo().getToken(), record.getUserInfo().getUserId(), 1);
                            if (record == null || record.getUserInfo() == null || record.getUserInfo().getToken() == null || record.getUserInfo().getUserId() == null) {
                                return;
                            }
                            refreshLoginToken(context, record.getUserInfo().getToken(), record.getUserInfo().getUserId());
                        }
                    }
                } else {
                    //token 有效期小于24小时，清除缓存，重新登录
                    cleanLoginCache(context);
                    if (1 == loginType) {
                        silentlogin(mContext, appLoginListener);
                    } else {
                        //直接跳转到登录页
                        TpxxhkLoginActivity.launch((Activity) context);
                    }
                }
            } else {
                cleanLoginCache(context);
                //快速登录
                if (1 == loginType) {
                    silentlogin(mContext, appLoginListener);
                } else {
                    //直接跳转到登录页
                    TpxxhkLoginActivity.launch((Activity) context);
                }
            }
        }
    }

    /**
     * Copies the queried product into a PayCallback kept in the store; handlePurchase reads it and
     * checkNewGoogleOrder sends it as product_data. priceAmountMicros is in millionths of the
     * currency unit, so a 0.99 price is sent as "990000". A null SkuDetails only shows a toast and
     * leaves any earlier product data in the store.
     */
    private void saveProductInfo(SkuDetails skuDetails) {
        if (skuDetails == null) {
            Toast.makeText(payContext, R.string.produce_id_not_config, Toast.LENGTH_SHORT).show();
        } else {
            try {
                String productId = skuDetails.getSku();
                String price = skuDetails.getPrice();
                String title = skuDetails.getTitle();
                String priceAmountMicros = skuDetails.getPriceAmountMicros() + "";
                String price_currency_code = skuDetails.getPriceCurrencyCode();
                PayCallback data = new PayCallback();
                data.setId(productId);
                data.setPrice(price);
                data.setTitle(title);
                data.setPrice_amount(priceAmountMicros);
                data.setPrice_currency_code(price_currency_code);
                TpxxhkDataStore.getInstance().setProductData(data);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 上报订单给服务器
     *
     * @param purchaseData
     */
    public void checkNewGoogleOrder(final String purchaseData, final String dataSignature, final TpxxhkCosumerDataBean cosumerData, final PayCallback productData, final ResultCallback payListener) {
        // Verifies a Play purchase with the server through a signed request carrying the purchase
        // JSON, its signature, role data, product data and the developer payload from
        // orderCheckPay. Failures retry at once while retryTimes stays below 3, then report
        // onFailed. On code 1 it first calls onSuccess, which lets handlePurchase consume the
        // purchase, then notifies the game and records analytics; any other code reports onFailed.
        Map<String, String> params = new HashMap<>();
        params.put("inapp_purchase_data", purchaseData);
        params.put("inapp_data_signature", dataSignature);
        String consumer = JsonUtils.toJson(cosumerData).toString();
        params.put("consumer_data", consumer);
        String product = JsonUtils.toJson(productData).toString();
        params.put("product_data", product);
        params.put("developer_payload", TpxxhkDataStore.getInstance().getDeveloperPayload());
        HttpApi.postSigned("purchase/googlePayVerify", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求返回", code + errorMessage);
                retryTimes = retryTimes + 1;
                if (retryTimes < 3) {
                    // The retry reuses the same arguments with no delay; only the shared counter
                    // limits how many are made.
                    checkNewGoogleOrder(purchaseData, dataSignature, cosumerData, productData, payListener);
                } else {
                    payListener.onFailed(code, errorMessage);
                }
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String errorMessage = object.optString("msg");
                    if (code == 1) {
                        // onSuccess comes first, so consumption of the purchase starts even if a
                        // later step in this block throws.
                        payListener.onSuccess(response);
                        // The ResultCallback parameter shadows the field, so the game's listener
                        // is reached through the outer instance; it is null before any getPay has
                        // run.
                        TpxxhkPayListener gamePayListener = TpxxhkBaseCommonApi.this.payListener;
                        if (gamePayListener != null) {
                            // An empty stored price is reported to the game as 0.
                            if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getProduct_price())) {
                                gamePayListener.paysuccess(Double.valueOf(TpxxhkDataStore.getInstance().getProduct_price()));
                            } else {
                                gamePayListener.paysuccess(0);
                            }
                            if (1 == TpxxhkDataStore.getInstance().getFirstPay()) {
                                gamePayListener.firstPaySuccess();
                            }
                        }
                        JSONObject data = object.optJSONObject("data");
                        int pay_three = data.optInt("pay_three");
                        int userPurchase = data.optInt("user_purchase_3");
                        // user_purchase_3 equal to 1 fires the third-purchase analytics event.
                        if (1 == userPurchase) {
                            TpxxhkAnalyticsUtils.getInstance().purcahse_3rd(mContext);
                        }
                        //adjust 统计上报
                        if (1 == TpxxhkDataStore.getInstance().getUrlData().getAdjustSwitch()) {
                            // Revenue goes to Adjust in USD with the order id from orderCheckPay,
                            // only when the activation data turns adjustSwitch on.
                            AdjustUtils.trackRevenue(product_price, "USD", TpxxhkDataStore.getInstance().getUrlData().getAdjustPayToken(), TpxxhkDataStore.getInstance().getOrderId());
                        }
                        // Running total: the stored string is loaded, the product price added and
                        // the sum written back. Example: stored "10.0" plus price "1.5" gives
                        // 11.5, saved as "11.5". With nothing stored, the in-memory amount is
                        // used, which starts at 0.0.
                        String getamout = (String) SharedPreferenceUtil.getPreference(mContext, "amount", "");
                        Log.e(TAG, "onPurchasesUpdated: getamout -- > " + getamout);
                        if (!TextUtils.isEmpty(getamout)) {
                            amount = Double.valueOf(getamout);
                        }
                        Log.e(TAG, "onPurchasesUpdated: amount -- > " + String.valueOf(amount));
                        // An empty price makes Double.valueOf throw NumberFormatException here;
                        // the catch below ends processing, so the remaining analytics are skipped
                        // while onSuccess and paysuccess(0) have already run.
                        amount = amount + Double.valueOf(TpxxhkDataStore.getInstance().getProduct_price());
                        Log.e(TAG, "onPurchasesUpdated: amount2 -- > " + String.valueOf(amount));
                        SharedPreferenceUtil.savePreference(mContext, "amount", String.valueOf(amount));
                        TpxxhkAnalyticsUtils.getInstance().total_purchase(mContext, amount);
                        TpxxhkAnalyticsUtils.getInstance().complete_purchase(mContext, TpxxhkDataStore.getInstance().getProduct_price(), "USD", 1);
                        TpxxhkAnalyticsUtils.getInstance().payfirebase(mContext, TpxxhkDataStore.getInstance().getProduct_price());
                        if (1 == TpxxhkDataStore.getInstance().getFirstPay()) {
                            TpxxhkAnalyticsUtils.getInstance().paying_Users(mContext, 1);
                        }
                    } else {
                        payListener.onFailed(code, errorMessage);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON reports onFailed with code 0, so the purchase is not
                    // consumed.
                    e.printStackTrace();
                    payListener.onFailed(0, e.getMessage());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts Google sign-in, refused with a toast when the client has not been built or a user is
     * already logged in. The result comes back to the host activity's onActivityResult under
     * RC_SIGN_IN.
     */
    @Override
    public void googleLogin(Activity activity) {
        if (mGoogleSignInClient == null) {
            Toast.makeText(activity, com.common.lib.R.string.google_not_init, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TpxxhkDataStore.getInstance().isLogin()) {
            Toast.makeText(activity, com.common.lib.R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out of Firebase, if a user is signed in, and of the Google client; the completion
     * listener is tied to mContext cast to Activity, so mContext has to be one.
     */
    @Override
    public void tpxxhkgoogleLogout() {
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            mAuth.signOut();
        }
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("code", 0);
                                result.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Gets the Firebase auth instance and builds the Google sign-in client; tpxxhkinitData calls
     * it after the meta-data is loaded, so the client id is in the store by then.
     */
    public void initGoogleAuth(Context context) {
        mContext = context;
        mAuth = FirebaseAuth.getInstance();
        tpxxhkinitGoogleLogin(context);
    }

    /**
     * The requested ID token is issued for the client id from the GOOGLE_CLIENT_ID meta-data;
     * tokenSign sends it to the server as id_token, and tpxxhkfirebaseAuthWithGoogle turns it into
     * a Firebase credential.
     */
    @Override
    public void tpxxhkinitGoogleLogin(Context context) {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(TpxxhkDataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * Refused when a user is already logged in. A new CallbackManager is created and the callback
     * registered on it; the result only arrives once the host forwards onActivityResult to
     * onFacebookResult. Errors go to onLoginToken with the exception message.
     */
    @Override
    public void tpxxhkfacebookLogin(Activity activity, final LoginCallback loginCallback) {
        if (TpxxhkDataStore.getInstance().isLogin()) {
            Toast.makeText(activity, com.common.lib.R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginCallback.onLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                loginCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                loginCallback.onLoginToken(error.getMessage());
            }
        });
    }

    /**
     * Signs the current Facebook user in with the server as channel 2, sending the access token, a
     * user_info JSON holding the Facebook user id, and the profile name as both name and nickname,
     * empty when no profile is loaded. A current access token has to exist, since it is used
     * directly. A failed request logs the user out of Facebook; a response goes to the listener
     * and is then cached by saveLoginResult.
     */
    @Override
    public void tpxxhkfbTokenSign(final ErrorCallback listener, final String channel, final String password) {
        Map map = RequestParams.create();
        // 获取facebook昵称，使用facebook昵称做账号名
        Profile profile = Profile.getCurrentProfile();
        String name = "";
        if (profile != null && profile.getName() != null) {
            name = profile.getName();
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        map.put("id_token", accessToken.getToken());

        // 用户信息
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("id", accessToken.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("user_info", userInfo.toString());

        map.put("name", name);
        map.put("email", "");
        map.put("nickname", name);
        map.put("channel_id", "2");
        map.put("password", password);
        addDeviceMessage(map);
        HttpApi.post("sdk/tokensignin", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求返回:", errorMessage);
                tpxxhkfacebookLogout();
                listener.onError(code, errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回:", response);
                listener.onResult(response);
                saveLoginResult(response);
            }
        });
    }

    /**
     * Logs out only when a token exists and has not expired; otherwise nothing happens.
     */
    @Override
    public void tpxxhkfacebookLogout() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }

    }

    /**
     * Exchanges the Google ID token for a Firebase credential; only after Firebase sign-in
     * succeeds does tokenSign reach the server. mContext is cast to Activity for the listener. A
     * failure reports code 0 with the exception message, or an empty message when none is
     * attached.
     */
    @Override
    public void tpxxhkfirebaseAuthWithGoogle(final GoogleSignInAccount acct, final ErrorCallback listener, final String channel, final String password) {
        LogUtils.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            mAuth.getCurrentUser();
                            tokenSign(acct, listener, channel, password);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            listener.onError(0, task.getException() != null ? task.getException().getMessage() : "");
                        }
                    }
                });
    }

    /**
     * 填充设备信息
     *
     * @param map
     */
    private void addDeviceMessage(Map<String, String> map) {
        // Adds the client version, the device fields and refer "android" to a login request, all
        // read from the DeviceInfo that saveConfigParams stored.
        if (TpxxhkDataStore.getInstance() != null) {
            map.put("version", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
            map.put("device", TpxxhkDataStore.getInstance().getDeviceInfo().getDevice());
            map.put("device_brand", TpxxhkDataStore.getInstance().getDeviceInfo().getDevice_brand());
            map.put("device_model", TpxxhkDataStore.getInstance().getDeviceInfo().getDevice_model());
            map.put("device_id", TpxxhkDataStore.getInstance().getDeviceInfo().getDevice_id());
            map.put("device_os", TpxxhkDataStore.getInstance().getDeviceInfo().getSystem_version());
            map.put("refer", "android");
        }
    }

    /**
     * google 登录关联
     *
     * @param account
     * @param listener
     * @param channel
     * @param password
     */
    @Override
    public void tokenSign(GoogleSignInAccount account, final ErrorCallback listener, String channel, String password) {
        // The log shows only whether the ID token is present, not the token itself.
        Log.e(TAG, "tokenSign:idtoken--- >   " + (TextUtils.isEmpty(account.getIdToken()) ? "empty" : "received"));
        // Sends the Google account's ID token, display name, email and given name with the device
        // fields to sdk/tokensignin. On failure ErrorHandler runs before the listener's onError;
        // on any response the listener gets the raw body first, then saveLoginResult caches it
        // when the code is 1.
        Map map = RequestParams.create();
        map.put("id_token", account.getIdToken());
        map.put("name", account.getDisplayName());
        map.put("email", account.getEmail());
        map.put("nickname", account.getGivenName());
        map.put("channel_id", channel);
        map.put("channel_id", "1");
        map.put("password", password);
        addDeviceMessage(map);
        HttpApi.post("sdk/tokensignin", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                ErrorHandler.handle(mContext);
                listener.onError(code, errorMessage);
                LogUtils.e("请求返回:", errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                listener.onResult(response);
                LogUtils.e("请求返回:", response);
                saveLoginResult(response);
            }
        });
    }

    /**
     * 缓存登录信息
     *
     * @param response
     */
    private void saveLoginResult(String response) {
        // Caches a sign-in response with code 1: marks the store logged in, then saves the raw
        // response, token and token_expire, the keys both check-login methods read on the next
        // start. Parse errors are only printed, leaving the cache unchanged.
        try {
            UserRecord record = BeanParser.parseUserRecord(response);
            if (record != null && record.getCode() == 1) {
                if (record != null && record.getUserInfo() != null) {
                    TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(record.getUserInfo());
                }
                SharedPreferenceUtil.savePreference(mContext, "key_login_res", response);
                // 缓存token ，有效期
                SharedPreferenceUtil.savePreference(mContext, "token",
                        record.getUserInfo().getToken());
                SharedPreferenceUtil.savePreference(mContext, "token_expire", record.getUserInfo().getTokenExpire());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the Google advertising id on a new thread, since that call blocks; a non-empty id is
     * saved under google_adid, where getSwitch and postActive read it. Play services errors are
     * only printed, leaving the preference as it was.
     */
    public void gdid(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    String googleID = idInfo.getId();
                    if (!TextUtils.isEmpty(googleID)) {
                        SharedPreferenceUtil.savePreference(activity, "google_adid", googleID);
                        Log.e(TAG, "run:  getPreference  ---  > " + SharedPreferenceUtil.getPreference(activity, "google_adid", ""));
                    }
                } catch (IOException e) {
                    // Unrecoverable error connecting to Google Play services (e.g.,
                    // the old version of the service doesn't support getting AdvertisingId).
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void tpxxhkpaySuccess(double payValue, String currency, String orderId) {

    }

    /**
     * Sends a plain Adjust event whose token is the given name, with no revenue or parameters.
     */
    @Override
    public void tpxxhkadjustSubimt(String eventName) {
        AdjustEvent event = new AdjustEvent(eventName);
        Adjust.trackEvent(event);
    }


    /**
     * Signs out any current Firebase user; mAuth has to be set by initGoogleAuth before this runs.
     */
    public void onStart() {
        if (mAuth.getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
    }


    /**
     * 注销
     *
     * @param logoutListener
     */
    @Override
    public void tpxxhklogout(final TpxxhkLogoutListener logoutListener) {
        // A user who is not logged in just has every tracked activity finished. Otherwise Google
        // and Facebook sessions end locally before the server call; a server failure reports
        // onLogoutFailed and keeps the SDK's login state and cached token, while success closes
        // the menu screen and clears the same three keys as cleanLoginCache.
        if (!TpxxhkDataStore.getInstance().isLogin()) {
            ActivityCollector.getInstance().finishAll();
            return;
        }
        tpxxhkgoogleLogout();// 清楚google 登录
        tpxxhkfacebookLogout(); // 清楚facebook登录
        Map<String, String> map = new HashMap<>();
        map.put("token", (String) SharedPreferenceUtil.getPreference(mContext, "token", ""));
        HttpApi.post("sdk/logout", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                logoutListener.onLogoutFailed(errorMessage);
                LogUtils.e("请求返回", errorMessage);
                ErrorHandler.handle(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);
                //关闭菜单页面
                ActivityCollector.getInstance().finishActivity(TpxxhkMenuActivity.class);
                // 更改登录状态
                TpxxhkDataStore.getInstance().setLogin(false);
                // 清除，token有效期、token、个人信息
                SharedPreferenceUtil.savePreference(mContext, "token_expire", 0L);
                SharedPreferenceUtil.savePreference(mContext, "token", "");
                SharedPreferenceUtil.savePreference(mContext, "key_login_res", "");
                logoutListener.onLogoutSuccess();
            }
        });
    }

    // 摧毁sdk
    @Override
    public void destroySDK() {
        // 移除相关弹窗
        WidgetManager.getInstance().removeAll();
        // 清除下相关缓存
        TpxxhkDataStore.getInstance().clearData();
    }

    /**
     * 上报服务器 角色信息激活广播
     *
     * @param context
     */
    @Override
    public void tpxxhksubmitRoleInfo(Context context, TpxxhkRoleInfoBean roleInfoBean, final TpxxhkSubmitRoleinfoListener listener) {
        // Reports role data to sdk/updateGameUserInfo with the cached token. Only code 1 counts as
        // success; a failed request, any other code or a body that is not JSON all call
        // submitRoleinfoerror.
        Log.e(TAG, "mkcsubmitRoleInfo: 区服上报开始");
        String tokenStr = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        Map map = RequestParams.create();
        map.put("token", tokenStr);
        map.put("sid", roleInfoBean.getSid());
        map.put("role_name", roleInfoBean.getRole_name());
        map.put("role_level", roleInfoBean.getRole_level());
        map.put("role_id", roleInfoBean.getRole_id());

        HttpApi.post("sdk/updateGameUserInfo", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                listener.submitRoleinfoerror();

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果mkcsubmitRoleInfo--- >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.optString("msg");
                    int code = object.optInt("code");
                    if (code == 1) {
                        listener.submitRoleinfoSuccess();
                    } else {
                        listener.submitRoleinfoerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.submitRoleinfoerror();
                }

            }
        });
    }

    /**
     * 上报服务器 区服信息激活广播
     */
    @Override
    public void tpxxhkSeriveInfo(Context context, TpxxhkServiceInfoBean infoBean, final TpxxhkServiceLoginListener listener) {
        // 签名 (sid + role_id + role_name || 盐值)
        String signText = "sid=" + infoBean.getSid() + "&role_id=" + infoBean.getRole_id() + "&role_name=" + infoBean.getRole_name() + "||SIGN_SALT_PLACEHOLDER";

        // The signature covers sid, role_id and role_name in that fixed order plus the salt, so
        // the string has to stay in step with the server's. The request then sends the same role
        // fields plus role_level and the cached token to sdk/serverLogin; code 1 means success,
        // and every other outcome calls serviceloginerror.
        String md5Sign = SignUtils.sign(signText.getBytes());
        String tokenStr = (String) SharedPreferenceUtil.getPreference(context, "token", "");

        Map map = RequestParams.create();
        map.put("token", tokenStr);
        map.put("sid", infoBean.getSid());
        map.put("role_name", infoBean.getRole_name());
        map.put("role_level", infoBean.getRole_level());
        map.put("role_id", infoBean.getRole_id());
        map.put("sign", md5Sign);

        HttpApi.post("sdk/serverLogin", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                listener.serviceloginerror();

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果SeriveInfo--- >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.optString("msg");
                    int code = object.optInt("code");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        listener.serviceloginsucces();
                    } else {
                        listener.serviceloginerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.serviceloginerror();
                }
            }
        });
    }

    /**
     * The host activity has to forward onActivityResult here for Facebook login to finish; before
     * any Facebook login the manager is null and the call does nothing.
     */
    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent intent) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 激活
     */
    @Override
    public void tpxxhkactive(final TpxxhkActiveListener activeListener, final Activity activity) {

        // Activation posts to the path sdk/getSs, assembled from its pieces. Each failure calls
        // initError and, while activeTries stays below 3, tries again after one second, so the
        // game can receive initError more than once. A response always stores its url data, even
        // with a code other than 1, because showFloatView, tpxxhkcheckIsLogin and the login and
        // payment paths read their switches from it.
        final Map map = RequestParams.create();
        map.put("isPortait", "1");
        List<String> urlStr = new ArrayList<String>();
        urlStr.add("sdk");
        urlStr.add("/");
        urlStr.add("getSs");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < urlStr.size(); i++) {
            builder.append(urlStr.get(i));
        }
        Log.e(TAG, "tpxxhkactive: " + builder.toString());
        HttpApi.post(builder.toString(), map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求返回", errorMessage);
                activeListener.initError();
                activeTries = activeTries + 1;
                // 激活请求最多3次，失败1秒后尝试请求激活
                if (activeTries < 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            tpxxhkactive(activeListener, activity);

                        }
                    }, 1 * 1000);
                }
            }

            @Override
            public void onResponseData(String response) {
                if (response != null) {
                    LogUtils.e("请求返回激活   --- > ", response);
                    UrlRecord activeResponse = BeanParser.parseActive(response);
                    TpxxhkDataStore.getInstance().setUrlData(activeResponse.getData());
                    // 是否需要初始化facebook参数
                    if (TpxxhkDataStore.getInstance().getFbLogger() == null) {
                        // The Facebook event logger is created once and kept in the store for
                        // later calls.
                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                        TpxxhkDataStore.getInstance().setFbLogger(logger);
                    }
                    // 获取广告id后上报激活
                    getSwitch(activity);
                    // The url data is stored and getSwitch started before the game hears
                    // initSuccess or initError.
                    if (activeResponse.getCode() == 1) {
                        //初始化成功
                        activeListener.initSuccess(TpxxhkDataStore.getInstance().getUrlData().getInitData());
                    } else {
                        //初始化error
                        activeListener.initError();
                    }
                    // The activation event is logged for every non-null response, whatever its
                    // code.
                    TpxxhkDataStore.getInstance().getFbLogger().logEvent("fb_mobile_activate_app");
                } else {
                    activeListener.initError();
                    LogUtils.e("请求返回", "返回空");
                }
            }
        });
    }

    /**
     * 隐藏浮标
     */
    @Override
    public void tpxxhkhideFloatView(Context context) {
        // Hides the float view whatever floatSwitch says.
        FloatViewHelper.hide(context);
    }

    /***
     * 语言切换
     * @param context
     * @param
     */
    @Override
    public void tpxxhklanguageSwitch(Context context, String locale) {
        // Only zh_CN, zh_TW and en_US are applied; any other or empty locale is ignored without a
        // callback. After saving the language, a broadcast carrying msg EVENT_REFRESH_LANGUAGE
        // tells its receivers to refresh their text.
        if (!TextUtils.isEmpty(locale)) {
            if (locale.equals("zh_CN") || locale.equals("zh_TW") || locale.equals("en_US")) {
                LanguageUtils.setLanguage(context, locale);
                Intent intent = new Intent("com.example.action");
                intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
                /**发送广播**/
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 退出
     *
     * @param activity
     */
    @Override
    public void tpxxhkexit(Activity activity) {
        // Only shows ExitDialog; nothing closes until the dialog acts.
        new ExitDialog(activity).show();
    }


    /**
     * 添加 静默登录
     *
     * @param activity
     * @param appLoginListener
     */
    public void silentlogin(final Context activity, final TpxxhkAppLoginListener appLoginListener) {
        // Silent login: stores the listener, then asks sdk/getNameByDevice for a name for this
        // device. A failed request, or a response without code 1 and non-empty data, falls back to
        // a random name in generateAccountPassword; a body that is not JSON is only printed and no
        // callback follows.
        TpxxhkDataStore.getInstance().setAppLoginListener(appLoginListener);
        final Map map = RequestParams.create();
        HttpApi.post("sdk/getNameByDevice", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                // 静默登录请求失败
                generateAccountPassword(activity, "");
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求", "请求silentlogin: response: response   --> " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String deviceName = object.optString("data");
                    if (1 == code && !TextUtils.isEmpty(deviceName)) {
                        generateAccountPassword(activity, deviceName);
                    } else {
                        generateAccountPassword(activity, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 直接玩
     *
     * @param activity
     */
    public void generateAccountPassword(final Context activity, String deviceName) {

        //读取保存的password
        password = (String) SharedPreferenceUtil.getPreference(mContext, "psw_fast", "");


        //如果DeviceName为空，则生产随机ID
        if (TextUtils.isEmpty(deviceName)) {
            // A name made of "NG" followed by RandomUtils output is used when the server gave
            // none.
            deviceName = "NG" + RandomUtils.randomName();
        }

        //如果password为空，则生成随机密码
        if (TextUtils.isEmpty(password)) {
            // The saved psw_fast password is reused, so repeated silent logins on this device send
            // the same password; a new one is created only when none is saved, and it is saved
            // after a successful register.
            password = "" + RandomUtils.randomPassword();
        }
        //请求成功之后更新缓存

        try {
            // ErrorDialogHelper's dialog stays up until a response arrives; every branch of both
            // callbacks dismisses it.
            ErrorDialogHelper.show(mContext);
            // Registers through sdk/register as channel 4, sending the password twice, in password
            // and password_2.
            Map map = RequestParams.create();
            map.put("name", deviceName);
            map.put("password", password);
            map.put("password_2", password);
            map.put("channel_id", "4");
            HttpApi.post("sdk/register", map, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailureData(int code, String errorMessage) {
                    LogUtils.e("请求结果", errorMessage);
                    ErrorDialogHelper.dismiss();
                    ErrorHandler.handle(mContext);
                    if (TpxxhkDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginFailed(code, errorMessage);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求结果直接玩", response);
                    UserRecord record = BeanParser.parseUserRecord(response);
                    //记录用户匿名登录时的，用户名、密码、登录时间、登录链接
                    if (record != null && record.getUserInfo() != null && record.getCode() == 1) {
                        if (record != null && record.getUserInfo() != null) {
                            TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(record.getUserInfo());
                            PhoneRecordUtils.savePhoneRecord(activity, record, password); //保存设备登录记录
                        }
                        SharedPreferenceUtil.savePreference(activity, "key_login_res", response);
                        // 缓存token 有效时间
                        SharedPreferenceUtil.savePreference(activity, "token_expire", record.getUserInfo().getTokenExpire());

                        SharedPreferenceUtil.savePreference(activity, "psw_fast", password); //保存密码到SP
                        SharedPreferenceUtil.savePreference(activity, "key_login_res", response);
                        SharedPreferenceUtil.savePreference(activity, "account", record.getUserInfo().getAccount());
                        if (record.getUserInfo().getToken() != null) {
                            LogUtils.e(TAG, "onResponseData: ----> " + " token 返回正常  ");
                            SharedPreferenceUtil.savePreference(activity, "token", record.getUserInfo().getToken());
                        }
                        SharedPreferenceUtil.savePreference(activity, "token_expire", record.getUserInfo().getTokenExpire());

                        // The listener is read from the store, where silentlogin put it before the
                        // request.
                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(record.getUserInfo().getToken(), record.getUserInfo().getUserId(), 1);
                        if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUrlData().getNoticeUrl())) {
                            TpxxhkAnnouncementActivity.start((Activity) activity);
                        }
                        if (1 == TpxxhkDataStore.getInstance().getUserInfo().getShowGuide()) {
                            TpxxhkGuideActivity.start((Activity) activity);
                        }
                        AndroidCommentUtils.requestAndroidComment(activity, record.getUserInfo().getToken());
                        // 发送绑定号码
                        BindMobileUtils.requestBindMobile(record.getUserInfo().getToken(), mContext);
                        LoginReportUtils.report(activity, record.getUserInfo().getToken(), record.getUserInfo().getUserId());
                        ErrorDialogHelper.dismiss();
                    } else {
                        ErrorDialogHelper.dismiss();
                        // Failure shows the server message, or the network error string when the
                        // body could not be parsed, and reports the server code, or 0 when there
                        // is none.
                        String msg = record != null ? record.getMsg() : activity.getString(R.string.tpxxhk_network_error);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        if (TpxxhkDataStore.getInstance().getAppLoginListener() != null) {
                            TpxxhkDataStore.getInstance().getAppLoginListener().onLoginFailed(record != null ? record.getCode() : 0, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorSubmitUtils.submitError(e.getMessage(), "register");
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param productId
     * @param tpxxhkCosumerDataBean
     * @param payListener
     */
    @Override
    public void tpxxhksdkPay(final Activity activity, String productId, final TpxxhkCosumerDataBean tpxxhkCosumerDataBean, final TpxxhkPayListener payListener) {
        // Entry point for a purchase. An empty product id only shows a toast. sdk/discountPop then
        // picks the route: is_show 1 opens OfflinePayDialog with the server's images and URL and
        // does not start Google payment; is_show 0 stores the listener, role data and product id
        // in the store and continues to getPay. Other codes or values end without a callback, and
        // a failed request calls payerror.
        if (TextUtils.isEmpty(productId)) {
            Toast.makeText(activity, R.string.commodity_id_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap map = RequestParams.create();
        map.put("token", (String) SharedPreferenceUtil.getPreference(mContext, "token", ""));
        map.put("ver2", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        HttpApi.post("sdk/discountPop", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ErrorHandler.handle(mContext);
                payListener.payerror();
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("GameBaseCommonApisdkPay response--  >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            int is_show = data.optInt("is_show");// 是否需要弹出支付选择弹窗
                            Log.e(TAG, "onResponseData: is_show  --- >" + is_show);
                            if (is_show == 1) {
                                String go_away_url = data.optString("go_away_url");
                                String bg_img = data.optString("bg_img");
                                String l_icon = data.optString("l_icon");
                                // getString, unlike the optString calls above, throws when
                                // close_icon is missing; the catch then reports the error and no
                                // dialog appears.
                                String close_icon = data.getString("close_icon");
                                OfflinePayDialog offlinePayDialog = new OfflinePayDialog(activity, bg_img, l_icon, close_icon, go_away_url);
                                offlinePayDialog.show();
                            } else if (is_show == 0) {
                                // 普通google支付，走现有流程
                                Log.e(TAG, "onResponseData: 跳转google支付");
                                // These store writes have to come first: getOrderId reads the role
                                // data from the store, not from its arguments.
                                TpxxhkDataStore.getInstance().setPayListener(payListener);
                                TpxxhkDataStore.getInstance().setCosumerData(tpxxhkCosumerDataBean);
                                TpxxhkDataStore.getInstance().setProduct_id(productId);
                                getPay(activity, productId, tpxxhkCosumerDataBean, payListener);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorSubmitUtils.submitError(e.getMessage(), "discountPop");
                }
            }
        });
    }

    /**
     * Records role data and listener in fields for the billing callbacks, then creates the server
     * order.
     */
    public void getPay(final Activity activity, String productId, TpxxhkCosumerDataBean tpxxhkCosumerDataBean, TpxxhkPayListener payListener) {
        this.cosumerData = tpxxhkCosumerDataBean;
        this.payListener = payListener;
        getOrderId(activity, productId);
    }

    /***
     * 订单赋值
     */
    private void getOrderId(final Context context, final String productId) {
        // Needs a logged-in user and role data in the store, each missing case ending with a
        // toast. Creates the order through purchase/orderCheckPay with pay_channel_id 1, the adid
        // and the device id. On code 1 it keeps pay_token, first_pay, product_price and order_id
        // in fields and the store, then asks getPlatformCoinSwitch which payment method applies;
        // any other code toasts and calls payerror.
        if (TpxxhkDataStore.getInstance().getUserInfo() == null) {
            Toast.makeText(context, R.string.please_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        UserRecord.UserInfo user = TpxxhkDataStore.getInstance().getUserInfo();
        if (null == TpxxhkDataStore.getInstance().getCosumerData()) {
            Toast.makeText(context, R.string.role_info_not_find, Toast.LENGTH_SHORT).show();
            return;
        }
        final TpxxhkCosumerDataBean consumerData = TpxxhkDataStore.getInstance().getCosumerData();
        Map<String, String> params = RequestParams.create();
        params.put("user_id", user.getUserId());
        params.put("token", user.getToken());
        params.put("gid", consumerData.getGame_id());
        params.put("cp_sid", consumerData.getCpsid());
        params.put("role_id", consumerData.getRole_id());
        params.put("role_name", consumerData.getRole_name());
        params.put("product_id", productId);
        params.put("product_name", productId);
        params.put("extension", consumerData.getExtension());
        params.put("adid", TpxxhkDataStore.getInstance().getDeviceInfo().getAdid());
        params.put("pay_channel_id", "1");
        LogUtils.e("谷歌支付请求  --- >  " + params.toString());
        // device_id is added after the request is logged, so the log line does not include it.
        if (TpxxhkDataStore.getInstance() != null && TpxxhkDataStore.getInstance().getDeviceInfo() != null) {
            params.put("device_id", TpxxhkDataStore.getInstance().getDeviceInfo().getDevice_id());
        }

        HttpApi.post("purchase/orderCheckPay", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                ErrorDialogHelper.showState(2);
                LogUtils.e("请求返回", response);
                JSONObject object;
                int code;
                try {
                    object = new JSONObject(response);
                    code = object.optInt("code");
                    String msg = object.optString("msg");
                } catch (JSONException e) {
                    // A body that is not JSON is reported and stops here without calling payerror.
                    e.printStackTrace();
                    ErrorSubmitUtils.submitError(e.getMessage(), "pay");
                    return;
                }
                try {
                    if (code == 1 && context != null) {
                        JSONObject data = object.optJSONObject("data");
                        developerPayload = data.optString("pay_token");//获取developerPayload 的值
                        firstPay = data.optInt("first_pay");
                        product_price = data.optString("product_price");
                        String orderId = data.optString("order_id");
                        TpxxhkDataStore.getInstance().setOrderId(orderId);
                        TpxxhkDataStore.getInstance().setDeveloperPayload(developerPayload);
                        TpxxhkDataStore.getInstance().setFirstPay(firstPay);
                        TpxxhkDataStore.getInstance().setProduct_price(product_price);
                        // The order id saved just above is what getPlatformCoinSwitch and the coin
                        // endpoints send.
                        getPlatformCoinSwitch(context, productId);
                    } else {
                        Toast.makeText(context, R.string.pendingintent_is_null, Toast.LENGTH_SHORT).show();
                        payListener.payerror();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("code=" + code + "errorMessage" + errorMessage);

                ErrorHandler.handle(mContext);
                payListener.payerror();
                ErrorDialogHelper.showState(3,
                        new ErrorDialogHelper.DismissCallback() {
                            @Override
                            public void dismiss() {

                            }
                        });

            }
        });
    }

    /***
     * 获取支付开关状态
     */
    public void getPlatformCoinSwitch(Context context, String productId) {
        // Asks PlatformCoin/getSwitch how this order is paid: type 1 goes to querySkuDetails with
        // the context cast to Activity, type 2 to getCoinInfo, and any other type does nothing.
        // Failures only run ErrorHandler; the game's pay listener is not called at this step.
        Map<String, String> params = RequestParams.create();
        params.put("ver2", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxhkDataStore.getInstance().getOrderId());

        HttpApi.post("PlatformCoin/getSwitch", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ErrorHandler.handle(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("GameBaseCommonApisdkPay getPlatformCoinSwitch response--  >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        int type = data.optInt("type");
                        if (1 == type) {
                            //1 第三方 google支付
                            querySkuDetails((Activity) context, productId);
                        } else if (2 == type) {
                            // 2 平台币
                            getCoinInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 平台币账户信息
     */
    public void getCoinInfo() {
        // Loads the user's platform-coin account for the current order and keeps it in the store
        // before branching on its status. Status 3 and unknown values stop here. The user id comes
        // from the store's user info, so a user has to be logged in.
        Log.e(TAG, "getCoinInfo: 用户账户平台币信息");

        String tokenStr = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        Map<String, String> params = RequestParams.create();
        params.put("ver2", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxhkDataStore.getInstance().getOrderId());
        params.put("user_id", TpxxhkDataStore.getInstance().getUserInfo().getUserId());
        params.put("token", tokenStr);

        HttpApi.post("PlatformCoin/getCoinInfo", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ErrorHandler.handle(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("GameBaseCommonApigetCoinInfo response--  >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        CoinInfoBean coinInfoBean = BeanParser.parseCoinInfo(response);
                        TpxxhkDataStore.getInstance().setCoininfoBean(coinInfoBean);
                        int status = coinInfoBean.getData().getStatus(); // 1 可支付 2 引导用户买币
                        switch (status) {
                            case 1:
                                getcoinConfirmPopupwindow();
                                break;
                            case 2:
                                getcoinGuidePop();
                                break;
                            case 3:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户指引气泡接口
     */
    public void getcoinGuidePop() {
        // Fetches guide popup content for the current order, stores the parsed GuideBean, then
        // shows GuideDialog on mContext; other codes and failed requests show nothing.
        Map<String, String> params = RequestParams.create();
        params.put("ver2", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxhkDataStore.getInstance().getOrderId());

        HttpApi.post("PlatformCoin/coinGuidePop", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ErrorHandler.handle(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("GameBaseCommonApisdkPay getcoinGuidePop--  >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    if (code == 1) {
                        GuideBean bean = BeanParser.parseGuide(response);
                        TpxxhkDataStore.getInstance().setGuideBean(bean);
                        // 获取后展示引导页
                        GuideDialog dialog = new GuideDialog(mContext);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示确认订单弹框气泡
     */
    public void getcoinConfirmPopupwindow() {
        // Same shape as getcoinGuidePop for the confirm step: the parsed CoinFirmPopBean goes into
        // the store before CoinConfirmDialog is created on mContext.
        Map<String, String> params = RequestParams.create();
        params.put("ver2", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxhkDataStore.getInstance().getOrderId());

        HttpApi.post("PlatformCoin/coinConfirmPop", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ErrorHandler.handle(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("GameBaseCommonApisdkPay getcoinConfirmPopupwindow--  >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    if (code == 1) {
                        CoinFirmPopBean bean = BeanParser.parseCoinConfirmPop(response);
                        TpxxhkDataStore.getInstance().setCoinFirmPopBean(bean);
                        // 获取平台币信息后，展示用户确认弹窗格
                        CoinConfirmDialog dialog = new CoinConfirmDialog(mContext);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void tpxxhksetOnFloatAccountChangeListener(TpxxhkFloatAccountChangeListner listner) {
        // 保存浮标切换账号的监听器
        TpxxhkDataStore.getInstance().setFloatAccountChangeListener(listner);
    }

    /**
     * Asks the server first; the gift bag appears only when the checks in getCommentGift pass.
     */
    @Override
    public void tpxxhkshowGigtBag(Activity activity) {
        getCommentGift(activity);
    }

    /**
     * Hides the gift bag immediately, without waiting for any pending auto-hide.
     */
    @Override
    public void tpxxhkhideGigtBag(Activity activity) {
        DialogManager.getInstance().hideGiftBag(activity);
    }


    /**
     * sdk 获取礼包信息数据
     */
    public void getCommentGift(final Activity activity) {
        // Fetches gift data and decides whether to show the gift bag. is_reset "1" zeroes the
        // shown count kept in giftcode; the bag shows only when is_show is "1" and the count is
        // below show_num, and it is hidden again after show_time seconds. Example: show_num "3",
        // giftcode 2 and show_time "5" show the bag and hide it 5000 ms later, while giftcode 3
        // shows nothing. Failures are only logged.
        String tokenStr = (String) SharedPreferenceUtil.getPreference(activity, "token", "");
        Map map = RequestParams.create();
        map.put("token", tokenStr);
        map.put("ver2", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        map.put("build", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        map.put("ver", TpxxhkDataStore.getInstance().getDeviceInfo().getVersion());
        HttpApi.post("sdk/iosComment", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果GiftBagUtils  response--  >  ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 1) {
                        GiftInfo giftInfoBean = BeanParser.parseGiftInfo(response);
                        TpxxhkDataStore.getInstance().setGiftInfo(giftInfoBean);
                        if ("1".equals(giftInfoBean.getData().getIs_reset())) {
                            SharedPreferenceUtil.savePreference(activity, "giftcode", 0);
                        }
                        int shownCount = (int) SharedPreferenceUtil.getPreference(activity, "giftcode", 0);
                        Log.e(TAG, "onResponseData: giftcode  --- >" + shownCount);
                        Log.e(TAG, "onResponseData: giftInfo.getData().getIs_show()  ----   >  " + giftInfoBean.getData().getIs_show());
                        // show_num is read from the store copy that was just saved from this
                        // response.
                        final int maxshow = Integer.valueOf(TpxxhkDataStore.getInstance().getGiftInfo().getData().getShow_num()); // 展示次数
                        if (giftInfoBean.getData().getIs_show().equals("1") && shownCount < maxshow) {
                            Log.e(TAG, "onResponseData: 显示");
                            DialogManager.getInstance().showGiftBag(activity);
                            // show_time is in seconds; multiplying by 1000 gives the delay in
                            // milliseconds for postDelayed.
                            final int time = Integer.valueOf(giftInfoBean.getData().getShow_time()) * 1000;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.getInstance().hideGiftBag(activity);
                                }
                            }, time);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the one product as an in-app item and launches the Play purchase screen from the UI
     * thread, as launchBillingFlow needs the activity. The purchase outcome does not come back
     * here but through purchasesUpdatedListener. Without a billing client, or when no details come
     * back, the user only sees a toast and the pay listener is not called.
     */
    public void querySkuDetails(final Activity context, String productId) {
        if (billingClient != null) {
            // 首先查询是否有丢单的产品需要消费
            queryPurchases();
            List<String> productlist = new ArrayList<>();
            productlist.add(productId);
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(productlist).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                // Only the first result is used, matching the single id requested.
                                skuDetails = skuDetailsList.get(0);
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                int code = billingClient.launchBillingFlow(context, params).getResponseCode();

                                // An OK code here means the purchase screen was launched; the
                                // payment result arrives later in purchasesUpdatedListener.
                                if (code == BillingClient.BillingResponseCode.OK) {
                                    LogUtils.e(TAG, "onResponseData: " + "支付成功");
                                }
                                // Product data is saved right after the launch call, ready for
                                // handlePurchase to send with the verification.
                                saveProductInfo(skuDetails);
                            } else {
                                Toast.makeText(payContext, R.string.produce_id_not_config, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            Toast.makeText(payContext, R.string.Google_Pay_initialization_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // google支付完成之后的回调
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Receives every result of a billing flow started by this client. OK with purchases sends
        // each one to handlePurchase; ITEM_ALREADY_OWNED reruns queryPurchases so the owned item
        // is verified and consumed; a user cancel or any other code records the payment attempt,
        // calls payerror and shows the cancel toast. The OK and already-owned paths record the
        // same attempt event after the branch, so each result records it once.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                LogUtils.e(TAG, "onPurchasesUpdated: 支付成功");
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                TpxxhkAnalyticsUtils.getInstance().initiate_payment(mContext, 1);
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
                return;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                queryPurchases();
            } else {
                // Handle any other error codes.
                TpxxhkAnalyticsUtils.getInstance().initiate_payment(mContext, 1);
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
                return;
            }

            TpxxhkAnalyticsUtils.getInstance().initiate_payment(mContext, 1);
        }
    };

    /**
     * Lists the account's unconsumed in-app purchases and passes each to handlePurchase, so a
     * purchase left unconsumed by an earlier failure is verified again with the current role and
     * product data. A client that is not ready is only logged before the query is made, and a
     * query failure of any kind calls payerror when a listener is set.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            LogUtils.i(TAG, "queryPurchases: BillingClient is not ready");
        }
        LogUtils.i(TAG, "queryPurchases: INAPP");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else {
                    // 这里由于订单查询失败当成支付错误
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        if (payListener != null) {
                            payListener.payerror();
                        }
                    } else {
                        if (payListener != null) {
                            payListener.payerror();
                        }
                    }
                }
            }
        });
    }


    /**
     * Verifies first and consumes second: consumeGoods sends the purchase to the server, and only
     * its onSuccess consumes the token. The consume callback reads the Play order id from the
     * purchase JSON but keeps it local. On a failed verification the game gets payerror.
     */
    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    String order = "";
                    try {
                        JSONObject object = new JSONObject(purchase.getOriginalJson());
                        order = object.optString("orderId");
                        PayCallback data = TpxxhkDataStore.getInstance().getProductData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // the purchase is consumed only once the server has verified it; a purchase left unconsumed
        // is verified again by queryPurchases
        consumeGoods(payContext, purchase.getPurchaseToken(), purchase.getOriginalJson(), purchase.getSignature(), cosumerData, TpxxhkDataStore.getInstance().getProductData(), new ResultCallback() {
            @Override
            public void onFailed(int code, String errorMessage) {
                if (payListener != null) {
                    payListener.payerror();
                }
            }

            @Override
            public void onSuccess(String result) {
                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * Resets retryTimes so each verification gets its own three attempts, then posts
     * checkNewGoogleOrder to the main looper from a short-lived thread, so verification starts on
     * the main thread whichever thread calls this. Purchases verified at the same time share the
     * one retryTimes counter.
     */
    @Override
    public void consumeGoods(final Context purchaseView, final String token, final String purchaseData, final String dataSignature, final TpxxhkCosumerDataBean cosumerData, final PayCallback productData, final ResultCallback payListener) {
        retryTimes = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkNewGoogleOrder(purchaseData, dataSignature, cosumerData, productData, payListener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}

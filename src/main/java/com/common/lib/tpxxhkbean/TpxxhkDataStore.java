/*
 * A single process-wide store that holds session, configuration and payment state: the Android
 * context, user and device info, game params, URLs, third-party ids and keys, listeners, and the
 * current order and product. The holder class creates the instance on the first getInstance()
 * call. Most setters return the store so setup calls can be chained, but the pay and login
 * listener, order id, developer payload, first-pay and product-price setters return void.
 * clearData resets only part of the state; the fields it skips keep their values across a clear.
 * No field access is synchronized.
 */
package com.common.lib.tpxxhkbean;

import android.content.Context;

import com.common.lib.model.AndroidCommentBean;
import com.common.lib.model.BindMobileBean;
import com.common.lib.model.CoinFirmPopBean;
import com.common.lib.model.CoinInfoBean;
import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.GuideBean;
import com.common.lib.model.PayCallback;
import com.common.lib.model.RpcgBean;
import com.common.lib.model.UrlRecord;
import com.common.lib.model.UserRecord;
import com.common.lib.tpxxhklistener.TpxxhkAppLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkFloatAccountChangeListner;
import com.common.lib.tpxxhklistener.TpxxhkPayListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.auth.FirebaseAuth;

public class TpxxhkDataStore {
    /**
     * The store lives as long as the process, so whatever Context is set here stays reachable
     * until clearData or another setContext replaces it.
     */
    private Context context;
    private UserRecord.UserInfo userInfo;
    private PayCallback productData;
    private FirebaseAuth mAuth;
    private TpxxhkFloatAccountChangeListner mFloatAccountChangeListner;
    private AppEventsLogger logger;
    private String afDevKey;
    private String googleClientId;
    private String googleAdId;
    /**
     * Nothing here links this flag to userInfo; setLogin and setUserInfo are separate calls, and
     * clearData resets both.
     */
    private boolean isLogin;
    private DeviceInfo deviceInfo;
    private GameParams gameParams;
    /**
     * Because of this initializer, getUrlData is non-null from construction until clearData or
     * setUrlData(null).
     */
    private UrlRecord.UrlData urlData = new UrlRecord.UrlData();
    /**
     * A TpxxhkCosumerDataBean reads this store when it is constructed, so building one for this
     * field needs userInfo, which may be null, and gameParams, which must not be.
     */
    private TpxxhkCosumerDataBean cosumerData;
    private RpcgBean sdkrpcgBean;
    private String baseUrl;
    private String requsturl;
    private String platformId;
    private String aggregatepayId;
    private String sandBoxMode;
    private String weChatWapPay;
    private CoinInfoBean coininfoBean;
    private CoinFirmPopBean coinFirmPopBean;
    private String oneStorePublicKey;
    private GiftInfo giftInfo;
    private String naverClientId;
    private String naverClientSecret;
    private AndroidCommentBean androidCommentBean;
    private GuideBean guideBean;
    private TpxxhkPayListener payListener;
    private TpxxhkAppLoginListener appLoginListener;
    /**
     * Defaults to 0 and is not reset by clearData, so the value set in one session is still there
     * after a clear.
     */
    private int firstPay;
    private String orderId;
    private String developerPayload;
    private String aiHelpDomain;
    private String aiHelpAppkey;
    private String aiHelpAppId;
    private String naverClientName;
    private String Jks_Wq;
    private String product_id;
    /**
     * Defaults to true and is not reset by clearData.
     */
    private boolean showLog = true;
    private BindMobileBean bindMobileBean;
    private String product_price;

    /**
     * Holder-class idiom: the JVM initializes DataStoreHolder only on its first use here, and
     * class initialization runs once under the JVM's lock. Every call therefore returns the same
     * instance, created lazily without explicit synchronization.
     */
    public static TpxxhkDataStore getInstance() {
        return DataStoreHolder.dataStore;
    }

    /**
     * Clears session state: afDevKey, googleClientId and baseUrl become "", the flag becomes
     * false, and the other listed fields become null. googleAdId, requsturl, the coin beans, the
     * one-store key, the naver and aiHelp settings, androidCommentBean, Jks_Wq, the pay and login
     * listeners, firstPay, orderId, developerPayload, product_price, sdkrpcgBean and showLog are
     * left as they are.
     */
    public void clearData() {
        isLogin = false;
        deviceInfo = null;
        // After this line, constructing a TpxxhkCosumerDataBean throws NullPointerException until
        // setGameParams is called again.
        gameParams = null;
        // urlData starts as an empty object but becomes null here, so getUrlData can return null
        // after a clear.
        urlData = null;
        context = null;
        userInfo = null;
        productData = null;
        mAuth = null;
        mFloatAccountChangeListner = null;
        // These three are reset to "" rather than null, so their getters return a non-null string
        // after a clear unless a setter stores null.
        afDevKey = "";
        googleClientId = "";
        logger = null;
        cosumerData = null;
        baseUrl = "";
        platformId = null;
        aggregatepayId = null;
        sandBoxMode = null;
        weChatWapPay = null;
        giftInfo = null;
        product_id = null;
        guideBean = null;
        bindMobileBean = null;
    }

    public String getAfDevKey() {
        return afDevKey;
    }

    public String getAggregatepayId() {
        return aggregatepayId;
    }

    public String getAiHelpAppId() {
        return aiHelpAppId;
    }

    public String getAiHelpAppkey() {
        return aiHelpAppkey;
    }

    public String getAiHelpDomain() {
        return aiHelpDomain;
    }

    public AndroidCommentBean getAndroidCommentBean() {
        return androidCommentBean;
    }

    public TpxxhkAppLoginListener getAppLoginListener() {
        return appLoginListener;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public BindMobileBean getBindMobileBean() {
        return bindMobileBean;
    }

    public CoinFirmPopBean getCoinFirmPopBean() {
        return coinFirmPopBean;
    }

    public CoinInfoBean getCoininfoBean() {
        return coininfoBean;
    }

    public Context getContext() {
        return context;
    }

    public TpxxhkCosumerDataBean getCosumerData() {
        return cosumerData;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Returns the AppEventsLogger set through setFbLogger; clearData nulls it.
     */
    public AppEventsLogger getFbLogger() {
        return logger;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public GameParams getGameParams() {
        return gameParams;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public GuideBean getGuideBean() {
        return guideBean;
    }

    public String getJks_Wq() {
        return Jks_Wq;
    }

    public String getNaverClientId() {
        return naverClientId;
    }

    public String getNaverClientName() {
        return naverClientName;
    }

    public String getNaverClientSecret() {
        return naverClientSecret;
    }

    public String getOneStorePublicKey() {
        return oneStorePublicKey;
    }

    public String getOrderId() {
        return orderId;
    }

    public TpxxhkPayListener getPayListener() {
        return payListener;
    }

    public String getPlatformId() {
        return platformId;
    }

    public PayCallback getProductData() {
        return productData;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getRequsturl() {
        return requsturl;
    }

    public String getSandBoxMode() {
        return sandBoxMode;
    }

    public RpcgBean getSdkrpcgBean() {
        return sdkrpcgBean;
    }

    public boolean getShowLog() {
        return showLog;
    }

    public UrlRecord.UrlData getUrlData() {
        return urlData;
    }

    public UserRecord.UserInfo getUserInfo() {
        return userInfo;
    }

    public String getWeChatWapPay() {
        return weChatWapPay;
    }

    /**
     * Paired with setAuth, which uses a different name; null before setAuth and after clearData.
     */
    public FirebaseAuth getmAuth() {
        return mAuth;
    }

    /**
     * Paired with setFloatAccountChangeListener; null before it is set and after clearData.
     */
    public TpxxhkFloatAccountChangeListner getmFloatAccountChangeListner() {
        return mFloatAccountChangeListner;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public TpxxhkDataStore setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
        return this;
    }

    public TpxxhkDataStore setAggregatepayId(String aggregatepayId) {
        this.aggregatepayId = aggregatepayId;
        return this;
    }

    public TpxxhkDataStore setAiHelpAppId(String aiHelpAppId) {
        this.aiHelpAppId = aiHelpAppId;
        return this;
    }

    public TpxxhkDataStore setAiHelpAppkey(String aiHelpAppkey) {
        this.aiHelpAppkey = aiHelpAppkey;
        return this;
    }

    public TpxxhkDataStore setAiHelpDomain(String aiHelpDomain) {
        this.aiHelpDomain = aiHelpDomain;
        return this;
    }

    public TpxxhkDataStore setAndroidCommentBean(AndroidCommentBean androidCommentBean) {
        this.androidCommentBean = androidCommentBean;
        return this;
    }

    /**
     * Returns void, so it cannot be part of a setter chain, and clearData does not remove this
     * listener.
     */
    public void setAppLoginListener(TpxxhkAppLoginListener appLoginListener) {
        this.appLoginListener = appLoginListener;
    }

    public TpxxhkDataStore setAuth(FirebaseAuth mAuth) {
        this.mAuth = mAuth;
        return this;
    }

    public TpxxhkDataStore setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public TpxxhkDataStore setBindMobileBean(BindMobileBean bindMobileBean) {
        this.bindMobileBean = bindMobileBean;
        return this;
    }

    public TpxxhkDataStore setCoinFirmPopBean(CoinFirmPopBean coinFirmPopBean) {
        this.coinFirmPopBean = coinFirmPopBean;
        return this;
    }

    public TpxxhkDataStore setCoininfoBean(CoinInfoBean coininfoBean) {
        this.coininfoBean = coininfoBean;
        return this;
    }

    /**
     * The reference is stored as passed; clearData sets it back to null.
     */
    public TpxxhkDataStore setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Replaces any earlier bean; getCosumerData returns null before this call and after clearData.
     */
    public TpxxhkDataStore setCosumerData(TpxxhkCosumerDataBean cosumerData) {
        this.cosumerData = cosumerData;
        return this;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public TpxxhkDataStore setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public TpxxhkDataStore setFbLogger(AppEventsLogger logger) {
        this.logger = logger;
        return this;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public TpxxhkDataStore setFloatAccountChangeListener(TpxxhkFloatAccountChangeListner floatAccountChangeListner) {
        this.mFloatAccountChangeListner = floatAccountChangeListner;
        return this;
    }

    public TpxxhkDataStore setGameParams(GameParams gameParams) {
        this.gameParams = gameParams;
        return this;
    }

    public TpxxhkDataStore setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
        return this;
    }

    public TpxxhkDataStore setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
        return this;
    }

    public TpxxhkDataStore setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
        return this;
    }

    public TpxxhkDataStore setGuideBean(GuideBean guideBean) {
        this.guideBean = guideBean;
        return this;
    }

    public TpxxhkDataStore setJks_Wq(String Jks_Wq) {
        this.Jks_Wq = Jks_Wq;
        return this;
    }

    /**
     * Only updates the flag; userInfo has to be set separately with setUserInfo.
     */
    public TpxxhkDataStore setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public TpxxhkDataStore setNaverClientId(String naverClientId) {
        this.naverClientId = naverClientId;
        return this;
    }

    public TpxxhkDataStore setNaverClientName(String naverClientName) {
        this.naverClientName = naverClientName;
        return this;
    }

    public TpxxhkDataStore setNaverClientSecret(String naverClientSecret) {
        this.naverClientSecret = naverClientSecret;
        return this;
    }

    public TpxxhkDataStore setOneStorePublicKey(String oneStorePublicKey) {
        this.oneStorePublicKey = oneStorePublicKey;
        return this;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns void and is kept across clearData, unlike the float-account listener.
     */
    public void setPayListener(TpxxhkPayListener payListener) {
        this.payListener = payListener;
    }

    public TpxxhkDataStore setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public TpxxhkDataStore setProductData(PayCallback data) {
        this.productData = data;
        return this;
    }

    public TpxxhkDataStore setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public TpxxhkDataStore setRequsturl(String requsturl) {
        this.requsturl = requsturl;
        return this;
    }

    public TpxxhkDataStore setSandBoxMode(String sandBoxMode) {
        this.sandBoxMode = sandBoxMode;
        return this;
    }

    public TpxxhkDataStore setSdkrpcgBean(RpcgBean sdkrpcgBean) {
        this.sdkrpcgBean = sdkrpcgBean;
        return this;
    }

    public TpxxhkDataStore setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    /**
     * Null is accepted and replaces the initial empty UrlData, after which getUrlData returns
     * null.
     */
    public TpxxhkDataStore setUrlData(UrlRecord.UrlData urlData) {
        this.urlData = urlData;
        return this;
    }

    /**
     * Consumer-data beans created after this call take their user_id from this info; beans that
     * already exist keep the id they copied.
     */
    public TpxxhkDataStore setUserInfo(UserRecord.UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public TpxxhkDataStore setWeChatWapPay(String weChatWapPay) {
        this.weChatWapPay = weChatWapPay;
        return this;
    }


    /**
     * Not loaded until getInstance first refers to it, which is what delays creating the store
     * until that call.
     */
    private static class DataStoreHolder {
        /**
         * getInstance always returns this one instance; the class declares no constructor, so its
         * default constructor is public.
         */
        private static final TpxxhkDataStore dataStore = new TpxxhkDataStore();
    }
}

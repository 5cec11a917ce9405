/*
 * Collects the SDK's shared constants: the method names sent in each request's method field, the
 * server endpoints, the messages handed to callers on failure, logging switches, and a few storage
 * and key names. The payment manager reads MK_GETPAYWAY_METHOD, MK_CREATEORDER_METHOD,
 * MK_GETORDERSTATUS_METHOD, MKAPI_URL and both error messages from here.
 */
package com.mk.sdk.common;

import java.io.File;

public class MKMacro {

    public static final String MKSDKVERSION = "1.0.31";

    /* xsgame API */
    public static final String MK_INIT_METHOD = "init";
    public static final String MK_INSTALL_METHOD = "install";
    public static final String MK_EXITGAME_METHOD = "exitGame";
    public static final String MK_LOGIN_METHOD = "login";
    public static final String MK_REGISTER_METHOD = "register";
    public static final String MK_REPORTROLE_METHOD = "reportRole";
    public static final String MK_GETPAYWAY_METHOD = "getPayWay";
    public static final String MK_CREATEORDER_METHOD = "createOrder";

    /* xsApp API */
    public static final String MK_REALNAME_METHOD = "authId";     // 实名认证
    public static final String MK_SENDHEARTBEAT_METHOD = "sendHeartbeat"; // 发送心跳
    public static final String MK_GETORDERSTATUS_METHOD = "getOrderStatus"; // 获得订单状态
    public static final String MK_BINDPHONEVERIFY_METHOD= "bindPhoneVerifyCode";
    public static final String MK_RESETPASSWORDEVERIFY_METHOD = "resetPasswordVerifyCode";
    public static final String MK_GETUSERINFO_METHOD = "getUserInfo";
    public static final String MK_RESETPASSWORD_METHOD = "resetPassword";
    public static final String MK_GETVERIFYCODE_METHOD = "getVerifyCode";
    public static final String MK_UPDATEPASSWORD_METHOD = "updatePassword";

    public static final String MK_PhoneTypeToBindPhone = "XS_BindPhone";
    public static final String MK_PhoneTypeToForgetPassword = "XS_ForgetPassword";

    public static final String XS_USERAGREEMEN_ADDRESS = "https://api.vendor.example/webApp/abregister.html";
    public static final String MKSERVER_URL = "https://api.vendor.example";

    /**
     * Both endpoints are built by appending a path to MKSERVER_URL when the class initializes, so
     * changing MKSERVER_URL moves MKAPI_URL and MKPAY_URL together.
     */
    public static final String MKAPI_URL = MKSERVER_URL + "/api.php";
    public static final String MKPAY_URL = MKSERVER_URL + "/api.php/pay/topay";
    /**
     * Given to callers whenever the HTTP layer reports failure, whatever the status code. The next
     * message is used when a reply cannot be parsed or carries an unexpected value.
     */
    public static final String MKAPI_NETERRORMESSAGE = "网络异常";
    public static final String MKAPI_JSONExceptionMessage = "数据异常";

    /**
     * The two switches below copy ISMKLOG, so setting ISMKLOG turns all three on or off at once.
     */
    public static final Boolean ISMKLOG = false;
    public static final Boolean ISMKPRIVATELOG = ISMKLOG;
    public static final Boolean ISMKMANAGERLOG = ISMKPRIVATELOG;

    /**
     * Ends with the platform separator, so names appended to it form a path beneath this
     * directory.
     */
    public static final String ROOT_PATH = "MkGameSDK"+ File.separator;

    public static final String MK_CodeType = "CodeType";
    public static final String MK_RegActivity = "MK_RegActivity";
    public static final String MK_RegisterType = "RegisterType ";

    public static final String DESKEY = "CHANGEME";

    public static final String MKLOGTAG = "MKSDK";
}

/*
 * Sends the SDK's account, device and role requests to one HTTP endpoint and reports results
 * through a callback interface for each operation, with a few local storage helpers at the end.
 * Each network method follows the same order: fill a fresh MKUsersRequest, set a method constant
 * and a new random string, round-trip it through Gson into a string map, let getSignWith turn that
 * map into the POST body, then post it asynchronously. The response handlers share one shape.
 * errorCode 0 is success, and any other code forwards the server's errorMsg. A JSON problem
 * becomes MKAPI_JSONExceptionMessage and a transport failure becomes MKAPI_NETERRORMESSAGE. Device
 * fields are read through MKSDK.getInstance().getContext(), the database helpers open
 * MKSQLiteOpenHelper at version 3, and saveLoginInfo writes shared preferences.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MKSDK;
import com.mk.sdk.common.MKMacro;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKUserLoginRecordModel;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用户接口
 */
public class MKUsersManager extends MKBaseManager {

    /**
     * 登陆
     * @param username
     * @param password
     * @param loginCallback
     */
    public static void login(final String username, final String password, final String phoneNumber, final String verifyCode, final int codeType, final MKCallback.IMKLoginCallback loginCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager login");
        // A new request object is built on every call, so concurrent logins never share request
        // state.
        MKUsersRequest request = new MKUsersRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verifyCode);
        // The caller's codeType is stored in the userType field here, whereas getVerifyCode stores
        // its codeType through setCodeType, so the server receives these values under different
        // keys in the two flows.
        request.setUserType(codeType);
        // The method constant selects the server-side operation; every request in this class goes
        // to the same endpoint and differs only by this value and the fields set.
        request.setMethod(MKMacro.MK_LOGIN_METHOD);
        request.setOs(android.os.Build.VERSION.RELEASE);
        // getOperators returns a numeric carrier code; 1, 3 and 2 map to fixed carrier label
        // strings, and any other value falls to the default label. The same switch is repeated in
        // registerUser and init, so a new code must be added to all three copies.
        switch (MKBizUtils.getOperators(MKSDK.getInstance().getContext())){
            case 1:
                request.setOp("中国移动");
                break;
            case 3:
                request.setOp("中国电信");
                break;
            case 2:
                request.setOp("中国联通");
                break;
            default:
                request.setOp("未知");
                break;
        }
        // Example: with Build.MANUFACTURER "Acme" and Build.MODEL "X1" the deviceType becomes
        // "Acme X1", joined by a single space.
        request.setDeviceType(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));
        // A fresh 10-character random string is set on every request, so two otherwise identical
        // requests still pass different field maps to getSignWith.
        request.setRandomStr(MKBizUtils.getRandomString(10));

        // Serialising the request and reading it back as Map<String, String> flattens it into
        // key/value pairs named after its serialised fields; under Gson's default settings, fields
        // left null are omitted from the JSON and so from the map.
        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        // The string returned by getSignWith is posted unchanged as the request body, so it must
        // be built from this same request's map.
        String body = request.getSignWith(map);

        // The post is asynchronous: login returns at once and the outcome arrives later through
        // httpSucceed or httpFailed below.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {


            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    // getInt throws JSONException when errorCode is missing or not numeric, which
                    // lands in the catch block and reports MKAPI_JSONExceptionMessage instead of a
                    // server message.
                    int errorCode = jsonObject.getInt("errorCode");
                    // Only errorCode 0 counts as success; every other integer, negative ones
                    // included, takes the failure branch.
                    if (errorCode == 0) {
                        // getString returns the data value as text even when it is a nested JSON
                        // object, and Gson then parses that text; a missing data key throws and
                        // goes to the catch block.
                        String dataString = jsonObject.getString("data");
                        MKUsersResponse response = new Gson().fromJson(dataString, MKUsersResponse.class);

                        //成功回调
                        loginCallback.loginSuccess(response);
                        // Analytics reporting runs only after loginSuccess has returned. The
                        // userId is turned into a String by concatenation for this call, and the
                        // remaining arguments are fixed literals rather than role data.
                        ReYunGame.setLoginWithAccountID(response.getUserId() + "", -1, "unknown", "unknown", ReYunGame.Gender.UNKNOWN, "-1");
                        // The same userId is passed without conversion to the TrackingIO login
                        // event.
                        TrackingIO.setLoginSuccessBusiness(response.getUserId());
                        MKBizUtils.mkPrivateLogE("登陆成功：" + new Gson().toJson(response));
                    } else {
                        //登陆失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // A non-zero errorCode forwards the server's errorMsg. If errorMsg is
                        // absent, getString throws and the catch reports the JSON message instead.
                        // Example: {"errorCode":3} with no errorMsg yields
                        // MKAPI_JSONExceptionMessage.
                        loginCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();

                    loginCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {

                // On a transport failure the HTTP error code and any body are ignored, and the
                // caller always gets the fixed network error message.
                loginCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });



    }


    /**
     * 注册
     * @param username
     * @param password
     * @param loginCallback
     */
    public static void registerUser(final String username, final String password, String phoneNumber, String verifyCode, int codeType, final MKCallback.IMKLoginCallback loginCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager registerUser");
        MKUsersRequest request = new MKUsersRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verifyCode);
        request.setUserType(codeType);
        // The request is built the same way as in login; only this method constant and the
        // registration analytics on success differ.
        request.setMethod(MKMacro.MK_REGISTER_METHOD);
        request.setOs(android.os.Build.VERSION.RELEASE);
        // Same carrier mapping as login and init; keep the three copies in step.
        switch (MKBizUtils.getOperators(MKSDK.getInstance().getContext())){
            case 1:
                request.setOp("中国移动");
                break;
            case 3:
                request.setOp("中国电信");
                break;
            case 2:
                request.setOp("中国联通");
                break;
            default:
                request.setOp("未知");
                break;
        }
        request.setDeviceType(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    // Same rule as login: only errorCode 0 means the registration went through.
                    if (errorCode == 0) {
                        String dataString = jsonObject.getString("data");
                        // Registration reuses IMKLoginCallback, so a successful registration is
                        // delivered through loginSuccess with the same MKUsersResponse model that
                        // login produces.
                        MKUsersResponse response = new Gson().fromJson(dataString, MKUsersResponse.class);
                        //成功回调
                        loginCallback.loginSuccess(response);
                        // Registration analytics follow the callback. Unlike the login path,
                        // userId is passed to ReYunGame without string conversion, and the other
                        // arguments are fixed literals.
                        ReYunGame.setRegisterWithAccountID(response.getUserId(), "unknown", ReYunGame.Gender.UNKNOWN, "-1", "", "");
                        TrackingIO.setRegisterWithAccountID(response.getUserId());
                        MKBizUtils.mkPrivateLogE("登陆成功：" + new Gson().toJson(response));
                    } else {
                        //注册失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // The server's errorMsg goes to managerFail; a missing errorMsg falls to
                        // the JSON exception message through the catch block.
                        loginCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    loginCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }


            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {
                // Network failures report only the fixed network message, whatever the HTTP code.
                loginCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });




    }

    /**
     * 初始化
     * @param initCallback
     */
    public static void init(final MKCallback.IMKInitCallback initCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager init");
        // Init sets no account fields; it sends only the method, OS release, carrier, device,
        // network, resolution and the random string.
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod(MKMacro.MK_INIT_METHOD);
        request.setOs(android.os.Build.VERSION.RELEASE);
        switch (MKBizUtils.getOperators(MKSDK.getInstance().getContext())){
            case 1:
                request.setOp("中国移动");
                break;
            case 3:
                request.setOp("中国电信");
                break;
            case 2:
                request.setOp("中国联通");
                break;
            default:
                request.setOp("未知");
                break;
        }
        request.setDeviceType(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {


            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String dataString = jsonObject.getString("data");
                        // Success data is parsed into MKInitResponeModel rather than
                        // MKUsersResponse, and that model reaches initSuccess before it is logged.
                        MKInitResponeModel response = new Gson().fromJson(dataString, MKInitResponeModel.class);

                        //成功回调
                        initCallback.initSuccess(response);
                        MKBizUtils.mkPrivateLogE("初始化：" + new Gson().toJson(response));
                    } else {
                        //初始化失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // This is a failure reported by the server for init; a missing errorMsg
                        // falls through to the JSON exception message.
                        initCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();

                    initCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {

                // Transport failure during init is reported with the fixed network message.
                initCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });

    }

    /**
     * 找回密码
     * @param phoneNumber
     * @param code
     * @param password
     * @param resetPasswordCallback
     */
    public static void resetPassword(String phoneNumber, String code, String password, final MKCallback.IMKResetPasswordCallback resetPasswordCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager resetPassword");
        MKUsersRequest request = new MKUsersRequest();
        // Reset sends only the method, new password, phone number, verification code and random
        // string; no OS, carrier or device fields are set.
        request.setMethod(MKMacro.MK_RESETPASSWORD_METHOD);
        request.setPassword(password);
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(code);
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {


            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    // No data is parsed on success. Only errorCode is checked, so a success
                    // response without a data key still calls resetSuccess.
                    if (errorCode == 0) {

                        //成功回调
                        resetPasswordCallback.resetSuccess();
                        MKBizUtils.mkPrivateLogE("重置密码成功");
                    } else {
                        //重置失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // Forwards the server's reason for refusing the reset, such as the text it
                        // returns for a bad code.
                        resetPasswordCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();

                    resetPasswordCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }


            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {

                // Transport failure during reset is reported with the fixed network message.
                resetPasswordCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });

    }


    /**
     * 获取用户中心信息
     * @param getUserCenterInfoCallback
     */
    public static void getUserCenterInfo(final MKCallback.IMKGetUserCenterInfoCallback getUserCenterInfoCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager getUserCenterInfo");
        // Only the method and random string are set, so the request carries no account field of
        // its own.
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod(MKMacro.MK_GETUSERINFO_METHOD);
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {


            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String dataString = jsonObject.getString("data");
                        // The user-centre data is parsed into MKUsersResponse, the same model that
                        // login and registration return.
                        MKUsersResponse response = new Gson().fromJson(dataString, MKUsersResponse.class);

                        //成功回调
                        getUserCenterInfoCallback.getUserCenterInfoSuccess(response);
                        MKBizUtils.mkPrivateLogE("获取用户中心：" + new Gson().toJson(response));
                    } else {
                        //获取失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // Server-side failure is forwarded as errorMsg; a response with neither
                        // data nor errorMsg ends in the JSON exception message.
                        getUserCenterInfoCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();

                    getUserCenterInfoCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {

                // Transport failure is reported with the fixed network message.
                getUserCenterInfoCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });

    }

    /**
     * 安装统计
     * @param installCallback
     */
    public static void install(final MKCallback.IMKInstallCallback installCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager install");
        MKUsersRequest request = new MKUsersRequest();
        // Install reporting sends only the method and random string, with no device or account
        // fields.
        request.setMethod(MKMacro.MK_INSTALL_METHOD);
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {


            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {

                        // Success carries no payload; errorCode 0 alone leads to the log line and
                        // installSuccess.
                        MKBizUtils.mkPrivateLogE("安装统计成功");
                        //成功回调
                        installCallback.installSuccess();
                    } else {
                        //统计失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // A non-zero code forwards the server's errorMsg to managerFail.
                        installCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();

                    installCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {

                // Transport failure is reported with the fixed network message.
                installCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });

    }

    /**
     * 获取验证码
     * @param phoneNumber
     * @param codeType
     * @param getVerifyCodeCallback
     */
    public static void getVerifyCode(String phoneNumber, int codeType, final MKCallback.IMKGetVerifyCodeCallback getVerifyCodeCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager registerUser");
        MKUsersRequest request = new MKUsersRequest();
        request.setPhoneNumber(phoneNumber);
        // codeType goes into the codeType field here, while login and registerUser put their
        // codeType into userType.
        request.setCodeType(codeType);
        request.setMethod(MKMacro.MK_GETVERIFYCODE_METHOD);
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    // Only the server's acknowledgement is checked; no code value is read from the
                    // response or passed to the callback.
                    if (errorCode == 0) {
                        //成功回调
                        getVerifyCodeCallback.getVerifyCodeSuccess();
                        MKBizUtils.mkPrivateLogE("获取验证码成功");
                    } else {
                        //获取失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // The server's refusal, for example for the phone number it was given, is
                        // forwarded as errorMsg.
                        getVerifyCodeCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    getVerifyCodeCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }


            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {
                // Transport failure is reported with the fixed network message.
                getVerifyCodeCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });


    }
    /**
     * 验证码验证
     * @param phoneNumber
     * @param verifyCode
     * @param method
     * @param verifyCodeCallback
     */
    public static void verifyCode(String phoneNumber, String verifyCode, String method, final MKCallback.IMKVerifyCodeCallback verifyCodeCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager registerUser");
        MKUsersRequest request = new MKUsersRequest();
        request.setPhoneNumber(phoneNumber);
        request.setVerifyCode(verifyCode);
        // The server method comes from the caller rather than an MKMacro constant, so this one
        // routine can check codes for different flows; the value must be a method name the server
        // accepts.
        request.setMethod(method);
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        //成功回调
                        verifyCodeCallback.verifyCodeSuccess();
                        MKBizUtils.mkPrivateLogE("验证成功");
                    } else {
                        //验证失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // A rejected code is reported with the server's errorMsg, or with the JSON
                        // exception message if that key is missing.
                        verifyCodeCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    verifyCodeCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }


            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {
                // Transport failure is reported with the fixed network message.
                verifyCodeCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });


    }

    /**
     * 修改密码
     * @param oldPassword
     * @param password
     * @param updatePasswordCallback
     */
    public static void updatePassword(String oldPassword, String password, final MKCallback.IMKUpdatePasswordCallback updatePasswordCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager updatePassword");
        MKUsersRequest request = new MKUsersRequest();
        // Both the old and new password are sent; unlike resetPassword, no phone number or
        // verification code is involved.
        request.setOldPassword(oldPassword);
        request.setPassword(password);
        request.setMethod(MKMacro.MK_UPDATEPASSWORD_METHOD);
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    // On errorCode 0 updatePasswordSuccess is called with no data and no log line
                    // is written.
                    if (errorCode == 0) {
                        //成功回调
                        updatePasswordCallback.updatePasswordSuccess();

                    } else {
                        //修改失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // The server's reason for refusing the change is forwarded as errorMsg.
                        updatePasswordCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    updatePasswordCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }


            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {
                // Transport failure is reported with the fixed network message.
                updatePasswordCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });


    }

    /**
     * 保存玩家角色登陆模块请求参数
     * @param role 角色模型
     */
    public  static void saveRole(MKRole role) {

        MKBizUtils.mkPrivateLogE("MKUsersManager saveRole");

        // role must be non-null, because its getters are called directly below and a null role
        // throws NullPointerException before any request is built.
        MKUsersRequest request = new MKUsersRequest();
        request.setMethod(MKMacro.MK_REPORTROLE_METHOD);
        request.setServerName(role.getServerName());
        request.setServerId(role.getServerId());
        request.setRoleId(role.getRoleId());
        request.setRoleName(role.getRoleName());
        // loginTime and roleLevel are copied from the role as they are; after the Gson round trip
        // they reach getSignWith as string map entries.
        request.setLoginTime(role.getLoginTime());
        request.setRoleLevel(role.getRoleLevel());
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());


        String body = request.getSignWith(map);
        // There is no callback parameter, so the caller gets no result for a role report; the
        // response is only logged.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                MKBizUtils.mkPrivateLogE("response = " + jsonObject.toString());
                try {
                    jsonObject.getInt("errorCode");
                } catch (JSONException e) {

                }
            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {

            }
        });


    }


    /**
     * 玩家请求登陆心跳
     * @param role 角色模型
     */
    public static void sendHeart(MKRole role) {

        MKBizUtils.mkPrivateLogE("MKUsersManager sendHeart");

        MKUsersRequest request = new MKUsersRequest();
        request.setMethod(MKMacro.MK_SENDHEARTBEAT_METHOD);

        // A null role is accepted: the heartbeat is then sent with only the method and random
        // string, without role or server ids.
        if(null != role){
            request.setRoleId(role.getRoleId());
            request.setRoleName(role.getRoleName());
            request.setServerId(role.getServerId());
        }
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        // Heartbeats have no callback, so their outcome reaches only the log.
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        //成功回调
                        MKBizUtils.mkPrivateLogE("发送心跳成功");
                    } else {
                        //心跳失败
                        jsonObject.getString("errorMsg");
                    }
                }catch (JSONException e){
                    e.printStackTrace();                }


            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {
            }
        });


    }


    /**
     * 打开订单数据库（不写入用户信息）
     * @param userLoginRecordModel
     */
    public static void addUser(MKUserLoginRecordModel userLoginRecordModel) {
        // Version 3 must match the other helper calls. SQLiteOpenHelper compares it with the
        // stored schema version and runs onCreate or onUpgrade when the database is opened.
        MKSQLiteOpenHelper dbHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), MKSQLiteOpenHelper.DB_NAME, null, 3);
        // Calling getWritableDatabase makes the database be created or upgraded at this point;
        // constructing the helper alone does not open the file.
        dbHelper.getWritableDatabase();

    }

    /**
     * 删除订单号
     * @param orderId
     */
    public static void deleteOrderStatus(String orderId) {
        // Opens the same database name with the same version 3 as addUser, so no upgrade step runs
        // if the schema is already at that version.
        MKSQLiteOpenHelper dbHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), MKSQLiteOpenHelper.DB_NAME, null, 3);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The orderId is bound through the ? placeholder, so quotes in it are treated as data. An
        // id that matches no row deletes nothing and raises no error.
        db.execSQL("delete from MKOrderStatus where orderId=?", new Object[]{orderId});
        // The helper is closed after this single statement, and the next call opens a new one.
        dbHelper.close();

    }


    /**
     * 保存登陆信息
     * @param context
     * @param username
     * @param password
     */
    public static void saveLoginInfo(Context context, String username, String password) {
        // Only the username goes into the log text; the password is passed straight to preferences
        // below.
        String loginInfo = "username :" + username;
		 MKBizUtils.mkPrivateLogE("saveLoginInfo:" + loginInfo);
        MKSharedPreferencesUtils.setParam(context, "username", username);
        MKSharedPreferencesUtils.setParam(context, "password", password);
        // Each save also sets isAutoLogin to true and isFirstLogin to false, overwriting any
        // earlier values under these keys.
        MKSharedPreferencesUtils.setParam(context, "isAutoLogin", true);
        MKSharedPreferencesUtils.setParam(context, "isFirstLogin", false);
    }

    /**
     * 实名认证
     * @param idName
     * @param idNo
     * @param verifyCallback
     */
    public static void realNameVerify(Context context,String idName, String idNo,final MKCallback.IMKRealNameVerifyCallback verifyCallback) {

        MKBizUtils.mkPrivateLogE("MKUsersManager realNameVerify");
        MKUsersRequest request = new MKUsersRequest();
        // The name and ID number are sent with device, network and resolution facts; unlike login,
        // no OS release or carrier field is set for this request.
        request.setIdName(idName);
        request.setIdNo(idNo);
        request.setMethod(MKMacro.MK_REALNAME_METHOD);
        request.setDeviceType(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        request.setNetwork(MKBizUtils.getAPNType(MKSDK.getInstance().getContext()));
        request.setResolution(MKBizUtils.getScreenDensity_ByResources(MKSDK.getInstance().getContext()));
        request.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(request);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        String body = request.getSignWith(map);
        MKHttp.asyncHttpPost("https://api.sdk.example/api.php", body, new MKHttp.IMKHttpCallback() {

            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    // On errorCode 0 the callback receives a fixed success message string rather
                    // than any text from the server.
                    if (errorCode == 0) {

                        //成功回调
                        verifyCallback.verifySuccess("认证成功");

                    } else {
                        //认证失败
                        String errorMsg = jsonObject.getString("errorMsg");
                        // The server's rejection of the name and ID pair is forwarded as errorMsg,
                        // or as the JSON exception message if that key is absent.
                        verifyCallback.managerFail(errorMsg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();

                    verifyCallback.managerFail(MKMacro.MKAPI_JSONExceptionMessage);
                }


            }

            @Override
            public void httpFailed(int errorCode, JSONObject jsonObject) {
                // Transport failure during verification is reported with the fixed network
                // message.
                verifyCallback.managerFail(MKMacro.MKAPI_NETERRORMESSAGE);
            }
        });


    }



}

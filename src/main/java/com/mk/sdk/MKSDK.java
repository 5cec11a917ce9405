/*
 * Provides the single entry point a game calls to drive this SDK: initialisation, login, user
 * centre, real-name gated payment, role saving, exit and the floating button. mkInit must run
 * first, because it stores the static Activity that every screen launch and toast here uses, then
 * asks the server to initialise. On success it either blocks play with a forced-update dialog or
 * finishes setup: it resolves the channel id, shows the floating view, reports install on first
 * run and starts two repeating timers. One timer sends a heartbeat with the saved role. The other
 * polls the server for stored pending orders, backing off on pending replies and reporting
 * confirmed payments to the trackers and the pay-result callback.
 */
package com.mk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的主类，供外部调用。
 */

public class MKSDK {

    /**
     * 页面传入
     */
    private int _gameId = 0;
    /**
     * Receives mkInit's gameId argument, while _gameId above receives its cpId argument.
     */
    private int _subGameId = 0;
    /**
     * Must stay a parsable integer, because init passes it to Integer.parseInt to decide whether
     * to read the channel id from the APK.
     */
    private String _spkgId = "0";
    private String _apiKey = "";
    private String _imei = "";
    private String _mac = "";
    /**
     * Static and set only by mkInit; the methods here that start activities or show toasts read
     * it, so they need mkInit to have run first.
     */
    private static Activity _context;
    /**
     * Null until mkSaveRole is called; the heartbeat timer sends whatever this holds at each tick.
     */
    private MKRole _role;
    /**
     * Null means no one is logged in; mkCenter, doPay and getOrderStatus check it before doing
     * anything.
     */
    private MKUser _currentUser;

    /**
     * 画布上下文
     *
     * @return
     */
    public Activity getContext() {
        return _context;
    }

    public int getGameId() {
        return _gameId;
    }

    public int getSubGameId() {
        return _subGameId;
    }

    public String getSpkgId() {
        return _spkgId;
    }

    public String getApiKey() {
        return _apiKey;
    }

    public String getImei() {
        return _imei;
    }

    public String getMac() { return _mac; }

    /**
     * 角色
     *
     * @return
     */
    public MKRole getRole() {
        return _role;
    }

    /**
     * 获取程序全局范围内的MKUser对象，确保数据存在
     * @return user对象
     */
    public MKUser getCurrentUser() {
        // When no user is set, a new empty MKUser is returned on every call and is not stored, so
        // callers never see null and changes made to it are lost.
        if (_currentUser != null) {
            return _currentUser;
        } else {
            return new MKUser();
        }
    }

    public void setCurrentUser(MKUser user) {
        _currentUser = user;
    }

    /**
     * 单例
     */
    private static MKSDK _sharedSDK = null;

    /**
     * Created lazily on first call; all SDK state lives on this one instance except the static
     * _context.
     */
    public static MKSDK getInstance() {

        if (_sharedSDK != null) {
            return _sharedSDK;
        }

        _sharedSDK = new MKSDK();
        return _sharedSDK;
    }

    /** 登录回调 */
    public IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }

    public void setSdkLoginCallback(IMKSDKLoginCallback callback) {
        this._sdkLoginCallback = callback;
    }

    private IMKSDKLoginCallback _sdkLoginCallback;

    /**    注销登录回调   */
    public IMKSDKLogoutCallback getSdkLogoutCallback() {
        return _sdkLogoutCallback;
    }

    /** 退出回调   */
    public IMKSDKExitCallback getSdkExitCallback() {
        return _sdkExitCallback;
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback callback) {
        this._sdkLogoutCallback = callback;
    }

    private IMKSDKLogoutCallback _sdkLogoutCallback;


    /**  退出回调 */
    private IMKSDKExitCallback _sdkExitCallback;

    /**   支付结果回调 */
    private IMKSDKPayResultCallback _sdkPayResultCallback;
    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback callback) {
        this._sdkPayResultCallback = callback;
    }
    public IMKSDKPayResultCallback getSDKPayResultCallback() {
        return _sdkPayResultCallback;
    }

    /**
     * 登陆
     */
    public void mkLogin() {

        // Picks one of three screens: auto-login when the stored flag is true (default false),
        // otherwise the main screen while isFirstLogin is still true (default true), otherwise the
        // plain login screen.
        Boolean isAutoLogin = (Boolean) MKSharedPreferencesUtils.getParam(_context, "isAutoLogin", false);
        if (isAutoLogin) {

            Intent aIntent = new Intent(_context, MKAutoLoginActivity.class);
            _context.startActivity(aIntent);
        } else {
            Boolean isFirstLogin = (Boolean) MKSharedPreferencesUtils.getParam(_context, "isFirstLogin", true);
            if (isFirstLogin) {
                MKBizUtils.mkPrivateLogE("第一次点开登陆");
                Intent aIntent = new Intent(_context, MKMainActivity.class);
                _context.startActivity(aIntent);
            } else {
                Intent aIntent = new Intent(_context, MKLoginActivity.class);
                _context.startActivity(aIntent);
            }
        }
    }

    /**
     * 上报install
     */
    private void install() {
        // On success isFirstRun is set to false so later launches skip this report; on failure the
        // report is retried every 3000 ms with no limit until it succeeds.
        MKUsersManager.install(new MKCallback.IMKInstallCallback() {
            @Override
            public void installSuccess() {
                MKSharedPreferencesUtils.setParam(_context, "isFirstRun", false);
                MKBizUtils.mkManagerLogE("install上报成功");
            }

            @Override
            public void managerFail(String msg) {
                // A no-argument Handler posts to the looper of the thread running this callback;
                // each retry calls install again, which registers a fresh callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {// 3秒后执行

                    @Override
                    public void run() {
                        MKBizUtils.mkManagerLogE("install上报失败重新上报");
                        install();
                    }
                }, 3000);
            }
        });
    }

    /**
     * 获取唯一设备ID
     * @return
     */
    public String getAndroidId() {
        return MKBizUtils.getAndroidId(_context);
    }

    /** SDK初始化
     * @param context
     */
    public void mkInit(final Activity context,
                       int cpId, int gameId, String apiKey,
                       String reYunId, String tkId,
                       String channelId,
                       final IMKSDKInitCallback mkSDKInitCallback) {

        // Registered with the collector so exit() can close it through finishAll along with the
        // game's other activities.
        MkActivityCollector.addActivity(context);

        _context = context;
        _gameId = cpId;
        _subGameId = gameId;
        _apiKey = apiKey;
        // Device identifiers are read once here and served afterwards by getImei and getMac.
        _imei = MKBizUtils.getImei(_context);
        _mac = MKBizUtils.getLocalMacAddressFromWifiInfo(_context);

        MKBizUtils.mkManagerLogE("android_id ＝ " + MKBizUtils.getAndroidId(_context));

        /** 热云的初始化 */
        ReYunGame.initWithKeyAndChannelId(context, reYunId, channelId);
        /** tk的初始化 */
        TrackingIO.initWithKeyAndChannelId(context, tkId, channelId);
        // Set after both trackers are initialised with the given channel id.
        ReYunConst.DebugMode = false;

        // Everything after server init, including the init callback, happens inside this callback,
        // so initSuccess or initFail always arrives asynchronously.
        MKUsersManager.init(new MKCallback.IMKInitCallback() {
            @Override
            public void initSuccess(final MKInitResponeModel initResponeModel) {

                // A version status of 1 shows only the update dialog; in that branch initSuccess
                // is never called, no timers start and the floating view is not shown, so the game
                // cannot proceed past init.
                if (initResponeModel.getVersionModel().getVersionStatus() == 1) {

                    new AlertDialog.Builder(_context)
                            .setTitle("")
                            .setMessage("您当前的版本不是最新版本，需要更新到最新版本才能登录游戏")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MKSDK.this.exit();
                                }
                            })
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // The download address from the init response is opened with
                                    // ACTION_VIEW, so the system picks an app such as a browser to
                                    // handle it.
                                    Uri contentUrl = Uri.parse(initResponeModel.getVersionModel().getDownloadUrl());
                                    intent.setData(contentUrl);
                                    _context.startActivity(intent);
                                }
                            })
                            .create().show();
                } else {

                    MKBizUtils.mkManagerLogE("initResponeModel ＝ " + initResponeModel);

                    // Only reads the APK channel while the current value is zero or less; with the
                    // default "0" the first successful init always reads it, e.g. a channel of
                    // "15" makes _spkgId "15" and later inits keep it.
                    if (Integer.parseInt(_spkgId) <= 0) {

                        String spkgId = MKBizUtils.getChannelFromApk(context, "MKspkgId");
                        MKBizUtils.mkManagerLogE("spkgId ＝ " + spkgId);
                        // An empty channel value falls back to "0", which keeps _spkgId parsable
                        // for the check above.
                        if (!spkgId.isEmpty()) {

                            _spkgId = spkgId;
                        } else {

                            _spkgId = "0";
                        }
                    }

                    /** 创建浮标视图 */
                    GameSDKFloatView.getInstance().createGameSDKFloatView(_context);
                    /** 显示浮标视图 */
                    GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);

                    // Defaults to true, and only a successful install report sets it to false, so
                    // a launch whose report never succeeds reports again on the next launch.
                    boolean isFirstRun = (boolean) MKSharedPreferencesUtils.getParam(_context, "isFirstRun", true);
                    if (isFirstRun) {

                        MKBizUtils.mkPrivateLogE("第一次运行");
                        install();
                    } else {

                        MKBizUtils.mkPrivateLogE("不是第一次运行");
                    }

                    // Each successful init schedules its own pair of repeating timers on the
                    // current thread's looper.
                    _sharedSDK.countTimer();
                    _sharedSDK.getOrderStatusTimer();

                    // Called as soon as the timers are scheduled, without waiting for the install
                    // report.
                    mkSDKInitCallback.initSuccess();
                }
            }

            @Override
            public void managerFail(String msg) {

                mkSDKInitCallback.initFail(msg);
            }
        });

    }

    /**
     * 点开用户中心
     */
    public void mkCenter() {
        // The user is serialised to JSON with Gson and handed to the user centre under the extra
        // key "userInfo".
        if (_currentUser != null) {
            MKUser aUser = MKSDK.getInstance().getCurrentUser();
            Gson gson = new Gson();
            String jsonUser = gson.toJson(aUser);
            Intent aIntent = new Intent(_context, MKUserCenterActivity.class);
            aIntent.putExtra("userInfo", jsonUser);
            _context.startActivity(aIntent);
        } else {

            MKUIUtils.showToast(_context, "用户未登陆");
        }
    }

    /**
     * Success in the dialog always continues to doPay; cancelling continues only for auth type 2,
     * while type 3 shows a toast and stops. Any exception while building or showing the dialog is
     * printed and the payment does not start.
     */
    private  void showRealNameDialog(final Activity context, final MKOrder order, final int orderAuthType) {

        try {
            final RealNameDialog realNameDialog = new RealNameDialog(context, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {

                    /** 跳转下一步 */
                    MKSDK.this.doPay(order);
                }

                @Override
                public void onCancel() {

                    /** 取消收集实名信息 */
                    if(orderAuthType == 2) {

                        MKSDK.this.doPay(order);
                    }
                    else if(orderAuthType == 3) {

                        Toast.makeText(context, "抱歉！请先实名认证后再进行支付！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            realNameDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mkPay(final MKOrder order) {

        // A stored real-name state takes priority over the auth type; only types 2 and 3 show the
        // dialog, and all other types pay directly.
        int orderAuthType = UsLocalSaveHelper.getInstance().getOrderAuthType();
        if(UsLocalSaveHelper.getInstance().isRealNameState()) {

            /** 已经实名认证，不需要再走实名 */
            doPay(order);
        }
        else if(orderAuthType == 2 ||orderAuthType == 3) {

            /** 收集实名信息 */
            showRealNameDialog(_context, order, orderAuthType);
        }
        else {
            /** 不管不用实名的，直接支付 */
            doPay(order);
        }
    }

    /**
     * Needs a logged-in user, then asks the server for the pay way on every payment; a way other
     * than the three handled below leads to no action.
     */
    private void doPay(final MKOrder order) {

        if (_currentUser != null) {

            MKPayManager.getPayWay(new MKCallback.IMKGetPayWayCallback() {
                @Override
                public void getPayWaySuccess(MKPayWay payWay) {
                    if (payWay == MKPayWay.PayWayByWFT) {

                        // The order travels to the pay screen as JSON under the extra key "order".
                        Intent aIntent = new Intent(_context, MKPayActivity.class);
                        Gson gson = new Gson();
                        String jsonOrder = gson.toJson(order);
                        aIntent.putExtra("order", jsonOrder);
                        _context.startActivity(aIntent);
                    } else if (payWay == MKPayWay.PayWayByIAPPPAY) {

                        // The order is created on the server first, and the returned order string
                        // is passed to the web screen with its back button turned off.
                        MKPayManager.createOrder(order, MKPayWay.PayWayByIAPPPAY, MKPayTypeMenu.PayTypeByUnknow, new MKCallback.IMKCreateOrderCallback() {
                            @Override
                            public void createOrderSuccess(String orderIdString) {

                                Intent aIntent = new Intent(_context, MKWebActivity.class);
                                aIntent.putExtra("orderString", orderIdString);
                                aIntent.putExtra("showback", false);
                                _context.startActivity(aIntent);
                            }

                            @Override
                            public void managerFail(String msg) {
                                MKUIUtils.showToast(_context, msg);
                            }
                        });
                    } else if (payWay == MKPayWay.PayWayByIAPPPAYSDK) {


                        MKPayManager.createOrder(order, MKPayWay.PayWayByIAPPPAYSDK, MKPayTypeMenu.PayTypeByUnknow, new MKCallback.IMKCreateOrderCallback() {
                            @Override
                            public void createOrderSuccess(String orderIdString) {

                            }

                            @Override
                            public void managerFail(String msg) {
                                MKUIUtils.showToast(_context, msg);
                            }
                        });
                    }

                }

                @Override
                public void managerFail(String msg) {
                    // A failure to fetch the pay way only shows the server message; the order is
                    // not kept or retried.
                    MKUIUtils.showToast(_context, msg);
                }
            });
        } else {

            MKUIUtils.showToast(_context, "用户未登陆");
        }
    }

    /**
     * 注销
     */
    public void mkLogout() {

        // Only opens the user centre; this method neither clears _currentUser nor invokes the
        // logout callback.
        MKSDK.getInstance().mkCenter();
    }

    /**
     * 保存角色信息
     * @param aRole
     */
    public void mkSaveRole(MKRole aRole) {

        // Kept locally before being sent to the server, so heartbeats from now on carry this role.
        this._role = aRole;
        MKUsersManager.saveRole(aRole);
    }

    /**
     * 退出游戏
     *
     * @param exitCallback
     */
    public void mkExit(IMKSDKExitCallback exitCallback) {
        MKBizUtils.mkPrivateLogE("退出游戏");

        // Stored so the exit screen can fetch it with getSdkExitCallback.
        this._sdkExitCallback = exitCallback;
        Intent aIntent = new Intent(_context, MKExitActivity.class);
        _context.startActivity(aIntent);
    }

    /** 退出游戏，使用空的退出回调 */

    public void mkExit() {

        MKBizUtils.mkPrivateLogE("退出游戏");
        // A do-nothing callback is installed so getSdkExitCallback returns a non-null value when
        // no callback was passed.
        this._sdkExitCallback = new IMKSDKExitCallback() {
            @Override
            public void exit(boolean isExit) {

            }
        };
        Intent aIntent = new Intent(_context, MKExitActivity.class);
        _context.startActivity(aIntent);
    }

    /**
     * 显示浮标
     *
     * @param context
     */
    public void showGameFloatView(Activity context) {
        // The context argument is not used; the view is created on the stored _context and placed
        // at the same position that init uses.
        try {
            /** 创建浮标视图 */
            GameSDKFloatView.getInstance().createGameSDKFloatView(_context);
            /** 显示浮标视图 */
            GameSDKFloatView.getInstance().showGameSDKFloatView(0,0.7,true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏浮标
     * @param context
     */
    public void hideGameFloatView(Activity context) {
        try {
            /** 销毁浮标视图 */
            GameSDKFloatView.getInstance().destroyFloatView();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MARK: - 回调定义
     */

    public interface IMKSDKInitCallback {

        void initSuccess();

        void initFail(String msg);
    }

    public interface IMKSDKLoginCallback {

        void loginSuccess(MKUser user);

        void loginFail(String msg);

    }
    public interface IMKSDKLogoutCallback {

        void logout();

    }

    public interface IMKSDKExitCallback {

        void exit(boolean isExit);
    }

    public interface IMKSDKPayResultCallback {

        /** MKOrderIdStatusModel支付成功有数据，失败没数据 */
        void onPaySuccess(MKOrderIdStatusModel model);
        /**
         * Nothing in this class calls onPayFailed; the order poller calls only onPaySuccess.
         */
        void onPayFailed();
    }

    private void exit() {
        // The forced-update dialog's exit button: the game's activities close, as on the exit screen.
        MkActivityCollector.finishAll();
    }

    /**
     * The first heartbeat fires 180000 ms (1000 * 60 * 3) after init and then repeats at the same
     * interval for as long as the thread's looper runs.
     */
    private void countTimer() {

        MKBizUtils.mkPrivateLogE("countTimer");

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {// 每3分钟执行一次

            @Override
            public void run() {
                try {
                    // The next run is posted before the heartbeat is sent, so an exception from
                    // sendHeart is caught and the loop still continues.
                    handler.postDelayed(this, 1000 * 60 * 3);
                    /** 发送心跳 */
                    MKUsersManager.sendHeart(_role);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000 * 60 * 3);
    }

    /**
     * The order poller runs every 10000 ms; like the heartbeat, it reschedules itself before doing
     * its work so that errors do not end the loop.
     */
    private void getOrderStatusTimer() {

        MKBizUtils.mkPrivateLogE("getOrderStatusTimer");

        final Handler _currentHandler = new Handler();
        _currentHandler.postDelayed(new Runnable() {// 每10秒执行一次

            @Override
            public void run() {
                try {
                    _currentHandler.postDelayed(this, 1000 * 10);
                    /** 查询订单状态 */
                    _sharedSDK.getOrderStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000 * 10);
    }

    private void getOrderStatus() {

        // Without a logged-in user the stored orders are left alone until a later tick finds one.
        if(_currentUser != null) {

            final List locaList = MKPayManager.getOrderStatusArray();
            if (locaList.size() > 0) {
                MKBizUtils.mkManagerLogE("begin - ");
                // Collects the ids of orders that are due into a comma-separated list, e.g. order
                // A due and order B not yet due gives "A,".
                String ids = "";
                for (int i = 0; i < locaList.size(); i++) {
                    MKBizUtils.mkManagerLogE("locaList - " + i + "-" + ((MKOrderIdStatusModel) locaList.get(i)).getOrderId());

                    /** 只查询已到查询时间的订单 */
                    MKOrderIdStatusModel model = (MKOrderIdStatusModel) locaList.get(i);
                    // The current time is compared in epoch seconds, so each stored time is the
                    // epoch second after which that order may be queried again.
                    if (System.currentTimeMillis() / 1000L > model.getTime()) {

                        ids = ids + model.getOrderId() + ",";
                    }
                }
                MKBizUtils.mkManagerLogE("end - ");

                if (ids.length() > 0) {

                    // The trailing comma is dropped before the request, so "12,34," is sent as
                    // "12,34"; nothing is sent when no order is due.
                    MKPayManager.getOrderStatus(ids.substring(0, ids.length() - 1), new MKCallback.IMKgetOrderStatus() {
                        @Override
                        public void getOrderStatusSuccess(JSONArray array) {
                            // Each returned entry is matched by orderId against the full local
                            // list, including orders that were not due in this round.
                            for (int i = 0; i < array.length(); i++) {

                                MKOrderIdStatusModel newModel = null;
                                try {

                                    JSONObject jsonObject = array.getJSONObject(i);

                                    newModel = new MKOrderIdStatusModel();
                                    newModel.setOrderId(jsonObject.getString("orderId"));
                                    newModel.setStatus(jsonObject.getInt("status"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                for (int i1 = 0; i1 < locaList.size(); i1++) {

                                    MKOrderIdStatusModel oldModel = (MKOrderIdStatusModel)locaList.get(i1);


                                    if(oldModel.getOrderId().equals(newModel.getOrderId())) {

                                        int oldCount = oldModel.getCount();
                                        // Status 1 (still pending) pushes the next query later by
                                        // adding to the stored time, not to the current time:
                                        // count 1 adds 20 s, 2 adds 60, 3 adds 120, 4 adds 200, 5
                                        // adds 300 and 6 adds 400, and any other count leaves both
                                        // count and time unchanged.
                                        if(newModel.getStatus() == 1) {

                                            switch (oldCount) {
                                                case 1:
                                                    oldModel.setCount(oldCount + 1);
                                                    oldModel.setTime(oldModel.getTime() + 20);
                                                    break;
                                                case 2:

                                                    oldModel.setCount(oldCount + 1);
                                                    oldModel.setTime(oldModel.getTime() + 60);
                                                    break;
                                                case 3:

                                                    oldModel.setCount(oldCount + 1);
                                                    oldModel.setTime(oldModel.getTime() + 120);
                                                    break;
                                                case 4:

                                                    oldModel.setCount(oldCount + 1);
                                                    oldModel.setTime(oldModel.getTime() + 200);
                                                    break;
                                                case 5:

                                                    oldModel.setCount(oldCount + 1);
                                                    oldModel.setTime(oldModel.getTime() + 300);
                                                    break;
                                                case 6:

                                                    oldModel.setCount(oldCount + 1);
                                                    oldModel.setTime(oldModel.getTime() + 400);
                                                    break;
                                            }

                                            // The updated record is persisted by deleting the
                                            // stored one and saving this copy, which carries the
                                            // raised count and later time.
                                            MKOrderIdStatusModel model1 = new MKOrderIdStatusModel();
                                            model1.setProductName(oldModel.getProductName());
                                            model1.setTotalFee(oldModel.getTotalFee());
                                            model1.setTime(oldModel.getTime());
                                            model1.setCount(oldModel.getCount());
                                            model1.setOrderId(oldModel.getOrderId());
                                            model1.setStatus(oldModel.getStatus());

                                            MKPayManager.deleteOrderStatus(oldModel.getOrderId());
                                            /** 超过重试七次，丢弃 */
                                            if (oldCount < 7) {

                                                MKBizUtils.mkManagerLogE("订单查询未超过7次，继续保存记录");
                                                MKPayManager.saveOrderStatus(model1);
                                            }
                                        }
                                        else if(newModel.getStatus() == 2) {

                                            // Status 2 (paid) reports the payment to both
                                            // trackers, removes the stored record and passes the
                                            // local model, which holds product name and fee, to
                                            // the pay-result callback if one is set.
                                            MKBizUtils.mkManagerLogE("订单充值成功，删除记录" + oldModel.getOrderId());
                                            // The stored total fee is divided by 100 for the
                                            // amount, so 650 becomes 6.5. ReYun also gets the
                                            // undivided fee.
                                            TrackingIO.setPayment(oldModel.getOrderId(), "unionpay", "CNY", oldModel.getTotalFee() / 100f);
                                            ReYunGame.setPayment(oldModel.getOrderId(), "unionpay", "CNY", oldModel.getTotalFee() / 100f, oldModel.getTotalFee(), "钻石", 1, 1);

                                            MKPayManager.deleteOrderStatus(oldModel.getOrderId());
                                            Log.d("mike", "onPaySuccess");

                                            IMKSDKPayResultCallback iModel = getSDKPayResultCallback();
                                            if(iModel != null) {

                                                iModel.onPaySuccess(oldModel);
                                            }
                                        }
                                        else if(newModel.getStatus() == 3) {
                                            // Status 3 only removes the record: there is no
                                            // tracker report and no callback.
                                            MKPayManager.deleteOrderStatus(oldModel.getOrderId());

                                            /** 订单失败不用上传热云 */
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void managerFail(String msg) {
                        }
                    });
                }
            }
        }
    }
}

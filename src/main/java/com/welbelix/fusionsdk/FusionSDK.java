package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.teltarix.sdk.models.biz.output.XSSDKParams;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.permission.MkPermissionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's one entry to its channel SDK. The config is the application's manifest meta-data
 * (mk_fusionsdk_adapter: the adapter class, mk_fusionsdk_channel: the channel name, and the values
 * getFsConfig and the adapter read); the adapter named there is created by reflection, gets the
 * game's calls, and its results reach the FusionSDKListener given to init.
 */
public class FusionSDK {
    public static final String KEY_ADAPTER = "mk_fusionsdk_adapter";
    public static final String KEY_CHANNEL = "mk_fusionsdk_channel";
    /** Failure code of the fusion layer itself; sub-code 0. */
    public static final int ERROR_FUSION = 1;
    /** Failure code of the channel; the sub-code is the channel's own code. */
    public static final int ERROR_CHANNEL = 2;
    private static final String NOT_INITIALIZED = "fusion sdk not initialized";
    /** submitGameData metric -> GameRoleInfo data type, as the adapter reads it. */
    private static final Map<String, Integer> DATA_TYPES = new HashMap<>();

    static {
        DATA_TYPES.put("enterServer", 2);
        DATA_TYPES.put("createRole", 4);
        DATA_TYPES.put("levelUp", 4);
    }

    private static FusionSDK instance;

    private XSSDKParams config;
    private BaseAdapter adapter;
    private FusionSDKListener listener;
    private FsInitParams initParams;
    private boolean initialized;
    private GameRoleInfo roleInfo;
    private final Map<String, String> exceptionUserData = new LinkedHashMap<>();

    public static synchronized FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    /** Loads the config and creates the adapter, so that both serve before init. */
    public Context attachBaseContext(Context base) {
        prepare(base);
        return base;
    }

    private void prepare(Context context) {
        if (config != null) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    values.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            MkLog.e(e.getMessage(), e);
        }
        config = new XSSDKParams(values);
        String adapterClass = config.getString(KEY_ADAPTER);
        try {
            adapter = (BaseAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            MkLog.e("no channel adapter " + adapterClass, e);
        }
    }

    public void init(Activity activity, FsInitParams params, FusionSDKListener listener) {
        this.listener = listener;
        this.initParams = params;
        MkLog.setLevel(params.logLevel);
        prepare(activity);
        if (adapter == null) {
            listener.onInitFailed(ERROR_FUSION, 0, "no channel adapter " + config.getString(KEY_ADAPTER));
            return;
        }
        try {
            adapter.initSDK(activity);
        } catch (RuntimeException e) {
            MkLog.e(e.getMessage(), e);
            listener.onInitFailed(ERROR_FUSION, 0, String.valueOf(e));
        }
    }

    /** The adapter's init succeeded (BaseAdapter.afterInitSDK). */
    public void onAdapterInitSuccess() {
        initialized = true;
        listener.onInitSuccess(new JSONObject(Collections.singletonMap("channelName", getChannelName())).toString());
    }

    public FusionSDKListener getListener() { return listener; }

    public String getChannelName() { return getFsConfig(KEY_CHANNEL); }

    /** A config value, null when missing. */
    public String getFsConfig(String key) { return config == null ? null : config.getString(key); }

    public void login(Activity activity) {
        if (initialized) {
            adapter.login(activity, "");
        } else if (listener != null) {
            listener.onLoginFailed(getChannelName(), ERROR_FUSION, 0, NOT_INITIALIZED);
        }
    }

    public void logout(Activity activity) {
        if (initialized) {
            adapter.logout(activity);
        } else if (listener != null) {
            listener.onLogoutFailed(ERROR_FUSION, 0, NOT_INITIALIZED);
        }
    }

    /**
     * Pays as the role last given to submitGameData; the adapter reads the store product id from
     * extend.ext.appleProductid.
     */
    public void pay(Activity activity, FsPayParams payParams) {
        if (!initialized) {
            if (listener != null) {
                listener.onPayFailed(ERROR_FUSION, 0, NOT_INITIALIZED);
            }
            return;
        }
        FsOrderInfo orderInfo = new FsOrderInfo(payParams.getCpExt(), payParams);
        JSONObject extend = new JSONObject(Collections.singletonMap("ext",
                new JSONObject(Collections.singletonMap("appleProductid", payParams.getGoodsId()))));
        GameRoleInfo role = roleInfo != null ? roleInfo : new GameRoleInfo(0, "", "", "", "");
        adapter.pay(activity, orderInfo, role, extend);
    }

    /**
     * Keeps the role from the game's JSON (roleId, roleName, serverId, roleLevel) for pay and
     * hands it to the adapter; the metric gives its data type (DATA_TYPES, 0 when unknown).
     */
    public void submitGameData(Activity activity, String metric, String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        Integer dataType = DATA_TYPES.get(metric);
        roleInfo = new GameRoleInfo(dataType == null ? 0 : dataType, data.optString("roleId"), data.optString("roleName"),
                data.optString("serverId"), data.optString("roleLevel"));
        if (initParams != null && initParams.showSubmitDataTipDialog) {
            Toast.makeText(activity, "submitGameData " + metric, Toast.LENGTH_SHORT).show();
        }
        if (initialized) {
            adapter.submitGameRoleInfo(activity, roleInfo);
        }
    }

    public boolean isSupportMethod(String methodName) { return adapter != null && adapter.isSupportMethod(methodName); }

    /** Calls an adapter method by name and reports to onCallExtMethodResult whether it ran. */
    public void callExtMethod(Activity activity, String methodName, Object... params) {
        boolean called = initialized && isSupportMethod(methodName);
        if (called) {
            adapter.callExtMethod(activity, methodName, params);
        }
        if (listener != null) {
            listener.onCallExtMethodResult(methodName, called, called ? "ok" : initialized ? "unsupported" : NOT_INITIALIZED);
        }
    }

    public boolean isShowExitDialog() { return adapter != null && adapter.isShowExitDialog(); }

    public void exit(Activity activity) {
        if (initialized) {
            adapter.exit(activity);
        }
    }

    /** Logs a game exception with the user data given so far (reportExceptionUserData). */
    public void reportExceptionData(Activity activity, String name, String msg, String stackTrace) {
        MkLog.e("exception " + name + ": " + msg + "\n" + stackTrace + "\nuser data: " + exceptionUserData);
    }

    public void reportExceptionUserData(Activity activity, String key, String value) { exceptionUserData.put(key, value); }

    public void onCreate(Activity activity, Bundle savedInstanceState) { }

    public void onStart(Activity activity) {
        if (adapter != null) {
            adapter.onStart(activity);
        }
    }

    public void onRestart(Activity activity) { }

    public void onResume(Activity activity) {
        if (adapter != null) {
            adapter.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (adapter != null) {
            adapter.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (adapter != null) {
            adapter.onStop(activity);
        }
    }

    /** The adapter releases its SDK here, so FusionSDK is no longer initialized. */
    public void onDestroy(Activity activity) {
        if (adapter != null) {
            adapter.onDestroy(activity);
        }
        initialized = false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Permission answers reach MkPermissionHandler, through the adapter when there is one. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (adapter != null) {
            adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) { }

    public void onNewIntent(Intent intent) { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onBackPressed() { }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) { }
}

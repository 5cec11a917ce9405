/*
 * A test channel adapter. Each SDK entry point either answers at once through the base class's
 * after-callbacks or appends one line to the static CALLS list, and tests read that list to see
 * which calls reached the channel and with what arguments. Both static fields outlive a single
 * test, so reset() has to run between tests. Login always yields the same account, u7 with token
 * t7. Only the method name ToNineFunAdjust counts as supported.
 */
package com.belrevex.ft;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.permission.MkPermissionHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test double of a channel adapter: records the calls and answers each at once, with success. */
public class RecordingAdapter extends BaseAdapter {
    /**
     * Static, because the tests never hold the adapter instance themselves. It gets one line per
     * recorded call, in call order, and tests compare it against exact lists.
     */
    static final List<String> CALLS = new ArrayList<>();
    /**
     * This is what isShowExitDialog answers. A test sets it to true so that exit is handled by the
     * adapter instead of the game.
     */
    static boolean showExitDialog;

    /**
     * Restores both statics to their defaults. Leftover lines from an earlier test would break
     * every assertion that compares CALLS with an exact list.
     */
    static void reset() {
        CALLS.clear();
        showExitDialog = false;
    }

    @Override
    public void initSDK(Activity activity) {
        afterInitSDK();
    }

    @Override
    public void login(Activity activity, String params) {
        // A fixed account. SdkCallsTest expects u7 as uid, nickName and channelUid, and t7 as
        // accessToken, in the login message.
        Map<String, String> account = new HashMap<>();
        account.put("user_id", "u7");
        account.put("token", "t7");
        afterLoginSDK(getApiLoginAccount(account));
    }

    @Override
    public void logout(Activity activity) {
        afterLogoutSDK();
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject extend) {
        // The order goes in through its toString, followed by the role id and the extend JSON.
        // SdkCallsTest checks substrings of this line.
        CALLS.add("pay " + orderInfo + " role " + roleInfo.getRoleID() + " " + extend);
        afterPaySDK();
    }

    @Override
    public void exit(Activity activity) {
        // Only recorded, with no after-callback, so a test can see that exit was routed here.
        CALLS.add("exit");
    }

    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Any other name is refused. SdkCallsTest relies on this when "Other" never shows up in
        // CALLS.
        return methodName.equals("ToNineFunAdjust");
    }

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... params) {
        // Arrays.toString brackets the parameters; for example, one parameter "token1" gives
        // "ToNineFunAdjust [token1]".
        CALLS.add(methodName + " " + Arrays.toString(params));
    }

    /** Passes permission answers on to MkPermissionHandler, as a channel adapter does. */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo role) {
        // For example, enterServer data for r1/Hero on server 1 at level 10 is recorded as "role 2
        // r1 Hero 1 10".
        CALLS.add("role " + role.getDataType() + " " + role.getRoleID() + " " + role.getRoleName() + " " + role.getServerID() + " " + role.getRoleLevel());
    }
}

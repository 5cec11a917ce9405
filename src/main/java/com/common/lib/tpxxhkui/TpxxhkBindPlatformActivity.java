/*
 * Binds a platform account name and password to the current session, identified by the stored
 * token. submit checks the input before bindPlatform posts it. On success the token returned by
 * the server replaces the stored one, the user name in TpxxhkDataStore is updated, and a record of
 * the account is put at the front of the saved "selectphone" list. The back key is ignored, so the
 * close controls or a parsed server reply are the only ways this screen finishes itself.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.model.PhoneRecord;
import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @usewhere 绑定快速登录的平台账号
 */

public class TpxxhkBindPlatformActivity extends TpxxhkBaseActivity {
    private View bindButton, closeIcon;
    private EditText accountInput, passwordInput;
    private RelativeLayout closeLayout;
    private String account, password;

    /**
     * Opens the screen with CLEAR_TOP for a result with request code 1002, then finishes the
     * caller right away.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxhkBindPlatformActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
            activity.finish();
        }
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        // 设置布局
        setContentView("activity_sdk_bind_platformddwjw");
    }

    @Override
    protected void findViewById() {
        passwordInput = (EditText) findViewById("et_user_psd");
        TextView registerView = (TextView) findViewById("tv_register");
        accountInput = (EditText) findViewById("tv_register");
        bindButton = findViewById("tv_bind_platform");
        closeIcon = findViewById("iv_close");
        closeLayout = (RelativeLayout) findViewById("iv_close_rl");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        bindButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    private void bindPlatform() {
        // The token is read when the request is made, not kept in a field, so it always reflects
        // the latest stored value.
        String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");

        Map<String, String> params = new HashMap<>();
        params.put("name", account);
        params.put("password", password);
        params.put("token", token);

        HttpApi.post("sdk/bindPt", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String message = json.optString("msg");
                    // data is only read in the code 1 branch.
                    JSONObject data = json.optJSONObject("data");
                    if (code == 1) {
                        // 保存token值到sp
                        String token = data.optString("token");
                        String userName = data.optString("name");
                        String userId = data.optString("user_id");
                        TpxxhkDataStore.getInstance().getUserInfo().setUserName(userName);
                        SharedPreferenceUtil.savePreference(mContext, "token", token);
                        PhoneRecord bean = new PhoneRecord();
                        bean.setAccount(account);
                        bean.setPassword(password);
                        bean.setUserId(userId);
                        List<PhoneRecord> list = new ArrayList<>();
                        //获取本地最新选中账号
                        List<PhoneRecord> selectlist = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                        // The new record goes to index 0 of the saved list, and duplicates are not
                        // removed. For example, binding account A with [A, B] saved gives [A, A,
                        // B]. When nothing is saved, a one-element list is written instead.
                        if (selectlist != null && selectlist.size() > 0) {
                            selectlist.add(0, bean);
                            SharedPreferenceUtil.putSelectBean(mContext, selectlist, "selectphone");
                        } else {
                            list.add(bean);
                            SharedPreferenceUtil.putSelectBean(mContext, list, "selectphone");
                        }
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both success and server error, so only a response that is not JSON
                    // leaves this screen open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", msg);
                ErrorHandler.showNetworkError(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(this, "tv_bind_platform")) {
            submit();
        } else if (v.getId() == ResourceUtils.getId(mContext, "iv_close") ||
                v.getId() == ResourceUtils.getId(mContext, "iv_close_rl")) {
            finish();
        }
    }

    /**
     * The empty body swallows back presses, so the close icon and its layout are the only user
     * exits.
     */
    @Override
    public void onBackPressed() {
        //禁止按返回键
    }

    /**
     * The checks run in a fixed order: empty account, empty password, short account, short
     * password. The first one that fails shows its toast and stops. For example, account "abc"
     * with an empty password gets the empty-password message, because the empty checks come before
     * the length checks.
     */
    private void submit() {
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (account.length() < 6) {
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.length() < 6) {
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }

        bindPlatform();
    }
}

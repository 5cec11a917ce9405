/*
 * Binds an email address to the current user in two steps. sendEmailCode posts the typed address
 * and the user name to request a verification code and starts a button countdown when it succeeds.
 * bindEmail then posts that address, the typed code, the user name and the token, if one is
 * stored, and finishes on success. As on the phone screen, the countdown thread and the UI thread
 * share the volatile counting and countdown fields.
 */
package com.common.lib.tpxxhkui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @usewhere 绑定邮箱界面
 */

public class TpxxhkBindemailActivity extends TpxxhkBaseActivity {
    private TextView confirmButton, getCodeButton;
    private EditText emailInput, codeInput;
    /**
     * email holds the address from the last tap on the send-code button, not the current text in
     * the field. userName and token are filled once in gameGetExtraParams.
     */
    private String email, vcode, token, userName, userType;
    private View backLayout;
    /**
     * 正在倒计时是否停止倒计时
     */
    private volatile boolean counting = true;

    /**
     * 倒计时的秒数
     */
    private volatile int countdown = 62;

    @Override
    protected void gameGetExtraParams() {
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        // userType is null when the data store has no user info.
        userType = TpxxhkDataStore.getInstance().getUserInfo() != null ? TpxxhkDataStore.getInstance().getUserInfo().getUserType() : null;
        // Both branches resolve userName the same way: the stored "account" preference first, then
        // the data store's user name if that preference is empty.
        if ("4".equals(userType)) {
            userName = (String) SharedPreferenceUtil.getPreference(mContext, "account", "");
            if (TextUtils.isEmpty(userName) && TpxxhkDataStore.getInstance().getUserInfo() != null) {
                userName = TpxxhkDataStore.getInstance().getUserInfo().getUserName();
            }
        } else {
            userName = (String) SharedPreferenceUtil.getPreference(mContext, "account", "");
            if (TextUtils.isEmpty(userName) && TpxxhkDataStore.getInstance().getUserInfo() != null) {
                userName = TpxxhkDataStore.getInstance().getUserInfo().getUserName();
            }
        }
    }

    @Override
    protected void gameLoadViewLayout() {
        // 设置布局
        setContentView("activity_bindemaiwfwaadw");
    }

    @Override
    protected void findViewById() {
        confirmButton = (TextView) findViewById("confirmtext");
        getCodeButton = (TextView) findViewById("getsmscode_btn");
        emailInput = (EditText) findViewById("et_user_name");
        codeInput = (EditText) findViewById("et_user_psd");
        backLayout = findViewById("iv_login_back_rl");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * The trimmed input is stored in the email field before validation. bindEmail later sends that
     * stored value, so editing the field after requesting a code does not change the bound
     * address.
     */
    private void sendEmailCode() {
        email = emailInput.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("name", userName);

        HttpApi.post("user/sendEmailVcode", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String message = json.optString("msg");

                    // The success toast is shown before the countdown starts, and the countdown
                    // disables the button until it runs out.
                    if (code == 1) {
                        Toast.makeText(mContext, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
                        //开始倒计时
                        startCountdown();
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showNetworkError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", msg);
                ErrorHandler.showNetworkError(mContext);
                ErrorDialogHelper.dismiss();
            }
        });
    }

    private void bindEmail() {
        vcode = codeInput.getText().toString().trim();

        // Only the code is checked here, and the email is not checked again before sending.
        if (TextUtils.isEmpty(vcode)) {
            Toast.makeText(mContext, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();

        // The token is left out of the request entirely when it is empty, rather than sent as an
        // empty string.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("email", email);
        params.put("vcode", vcode);
        params.put("name", userName);

        HttpApi.post("sdk/bindEmail", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String message = json.optString("msg");

                    // A failure returns early and keeps the screen open so the user can retry.
                    // Success finishes the screen with no toast.
                    if (code != 1) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showNetworkError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                ErrorDialogHelper.dismissByType(ErrorDialogHelper.STATE_FAILURE);
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", msg);
                ErrorHandler.showNetworkError(mContext);
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Resets both shared fields before the new thread starts, so a second countdown begins
        // again at 62.
        counting = true;
        // 重置倒计时数值
        countdown = 62;
        getCodeButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (counting) {
                    // The value drops before each one-second sleep. The label shows "61S" down to
                    // "0S", and once countdown goes negative the UI runnable restores the button
                    // and clears counting.
                    countdown--;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown < 0) {
                                counting = false;
                                getCodeButton.setEnabled(true);
                                getCodeButton.setText(R.string.get_vcode);
                            } else {
                                getCodeButton.setText(countdown + "S");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the countdown loop end after its current sleep once the screen is destroyed.
        counting = false;
    }

    /**
     * Ids are resolved by resource name at run time, using the same names that findViewById used.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(mContext, "getsmscode_btn")) {
            sendEmailCode();
        } else if (v.getId() == ResourceUtils.getId(mContext, "confirmtext")) {
            bindEmail();
        } else if (v.getId() == ResourceUtils.getId(mContext, "iv_login_back_rl")) {
            finish();
        }
    }
}

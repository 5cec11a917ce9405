/*
 * Drives a forgot-password screen: the user picks or types an account, asks the server to email a
 * verification code, then submits that code with a new password. The account field is prefilled
 * from the phone-record list stored under "selectphone". A drop-down popup over the same list lets
 * the user pick or delete entries, and the popupShowing flag tracks whether it is open. A
 * successful code request starts a background countdown thread that disables the code button; it
 * shares the volatile counting and countdown fields with the UI thread and with onDestroy, which
 * stops it. A successful reset saves the new password locally and returns to the login screen.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.callback.ListCallback;
import com.common.lib.model.PhoneRecord;
import com.common.lib.model.UserRecord;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.utils.BeanParser;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.PhoneRecordUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 忘记密码
 */
public class TpxxhkPasswordActivity extends TpxxhkBaseActivity {

    private Button confirmButton;
    private Context context = this;
    /**
     * Loop flag for the countdown thread. It is cleared by the UI-thread callback when the
     * countdown runs out and by onDestroy, and is volatile so the background thread sees the
     * change.
     */
    private volatile boolean counting = true;
    /**
     * Seconds left on the code button. The background thread decrements it, the UI thread reads
     * it, and each startCountdown resets it to 62.
     */
    private volatile int countdown = 62;
    private EditText codeInput;
    private EditText confirmPasswordInput;
    private EditText usernameInput;
    private EditText emailInput;
    private String username;
    private String email;
    private String verifyCode;
    private String newPassword;
    private TextView getCodeButton;
    private View backButton;

    private AccountListPopup<PhoneRecord> accountPopup;
    /**
     * Saved accounts loaded in gameGetExtraParams. Item clicks index into this list, so positions
     * must line up with the entries the popup shows.
     */
    private List<PhoneRecord> accountList = null;
    /**
     * Tracks whether the account popup is open so a tap on the list icon can toggle it. Item
     * clicks, deletions and the dismiss listener all reset it.
     */
    private Boolean popupShowing = false;
    private View loginView;
    private View nameListIcon;
    /**
     * Called by the popup when an entry is deleted. It removes that position from the list it is
     * given and writes the shorter list back under "selectphone". It then reloads the list and
     * shows the first remaining account, or clears the field if none remain. A null or empty list
     * leaves everything untouched.
     */
    private ListCallback accountRemoveListener = new ListCallback() {
        @Override
        public void onListLoaded(int position, List<PhoneRecord> list) {
            if (list != null && list.size() > 0) {
                list.remove(position);
                SharedPreferenceUtil.putSelectBean(context, list, "selectphone");
                popupShowing = false;
                List<PhoneRecord> remaining = SharedPreferenceUtil.getSelectBean(TpxxhkPasswordActivity.this, "selectphone");
                if (remaining != null && remaining.size() > 0) {
                    PhoneRecord phoneRecord = remaining.get(0);
                    String account = phoneRecord.getAccount();
                    usernameInput.setText(account);
                } else {
                    usernameInput.setText(null);
                }
            }
        }
    };
    //账号列表弹窗关闭的回调监听
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Resets the flag when the popup closes without the icon, such as after a tap outside.
            // The next icon tap then opens the popup instead of trying to close it.
            popupShowing = false;
        }
    };
    /**
     * Picking an entry closes the popup and copies that entry's account into the username field.
     */
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            String account = accountList.get(position).getAccount();
            usernameInput.setText(account);
        }
    };

    @Override
    protected void gameLoadViewLayout() {
        this.setContentView("activity_forgetpassewordswwcw");
    }

    @Override
    protected void findViewById() {
        usernameInput = (EditText) this.findViewById("resetpsw_username");
        emailInput = (EditText) this.findViewById("resetpsw_emailaddress");
        codeInput = (EditText) this.findViewById("et_phonecode");
        confirmPasswordInput = (EditText) this.findViewById("ed_confirmpsw");
        confirmButton = (Button) this.findViewById("confirm_change_btn");
        getCodeButton = (TextView) this.findViewById("getsmscode_btn");
        backButton = this.findViewById("goback_image");
        nameListIcon = this.findViewById("iv_login_name_list");
        loginView = this.findViewById("login_view");
    }

    @Override
    protected void gameGetExtraParams() {
        // fillLastAccount reads this list, so the username field is only prefilled once it has
        // been loaded here.
        accountList = SharedPreferenceUtil.getSelectBean(context, "selectphone");
        accountPopup = new AccountListPopup<>(this, accountList, accountItemClickListener, accountRemoveListener);
        accountPopup.setOnDismissListener(popupDismissListener);
    }

    @Override
    protected void gameProcessLogic() {
        fillLastAccount();
    }

    @Override
    protected void gameSetListener() {
        confirmButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nameListIcon.setOnClickListener(this);
    }

    //选择记录中保存的账号，自动展示在输入框
    private void fillLastAccount() {
        // Uses the first stored record, index 0. With a null or empty list the field keeps
        // whatever text it had.
        if (accountList != null && accountList.size() > 0) {

            username = accountList.get(0).getAccount();

            if (!TextUtils.isEmpty(username)) {
                usernameInput.setText(username);
            } else {
                usernameInput.setText(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "getsmscode_btn")) {
            requestEmailCode();

        } else if (v.getId() == ResourceUtils.getId(context, "confirm_change_btn")) {
            resetPassword();
        } else if (v.getId() == ResourceUtils.getId(context, "goback_image")) {

            finish();
            TpxxhkLoginActivity.launch((Activity) context);
        } else if (v.getId() == ResourceUtils.getId(context, "iv_login_name_list")) {
            // Toggles the popup: the flag is flipped first, and the popup opens anchored below
            // loginView.
            if (popupShowing) {
                popupShowing = false;
                if (accountPopup != null) {
                    accountPopup.dismiss();
                }

            } else {
                popupShowing = true;
                if (accountPopup != null) {
                    accountPopup.showAsDropDown(loginView);
                }
            }
        }
    }

    /**
     * 请求邮箱验证码
     */
    private void requestEmailCode() {
        // Both fields are trimmed. Email is checked before username, so with both empty only the
        // email message appears.
        email = emailInput.getText().toString().trim();
        username = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, R.string.login_account_null, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("email", email);
            map.put("name", username);
            // The request names both the account and the email and sets check_is_match to "1"; the
            // server's reply decides whether the request goes through.
            map.put("check_is_match", "1");
            HttpApi.post("user/sendEmailVcode", map, new ResponseCallback() {
                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求结果", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when "code" is absent, so only an explicit 1 counts as
                        // success. Any other value shows the server's msg text.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code == 1) {
                            Toast.makeText(context, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
                            // The countdown starts only after the server confirms the send, so a
                            // failed request leaves the button enabled for a retry.
                            startCountdown();

                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorHandler.handle(context);
                    }
                }

                @Override
                public void onFailureData(int code, String errStr) {
                    LogUtils.e("请求结果", errStr);
                    ErrorHandler.handle(context);
                    ErrorDialogHelper.dismiss();
                }
            });
        }
    }

    /**
     * 请求确认重置密码接口
     */
    public void resetPassword() {
        // All four fields must be non-empty, but the request sends only name, new password and
        // code. The single password field fills both pwd_new and pwd_new2.
        email = emailInput.getText().toString().trim();
        username = usernameInput.getText().toString().trim();
        newPassword = confirmPasswordInput.getText().toString().trim();
        verifyCode = codeInput.getText().toString().trim();
        String loginType = (String) SharedPreferenceUtil.getPreference(this, "login_type", "");
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(username) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(context, R.string.The_input_cannot_be_null, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("name", username);
            map.put("pwd_new", newPassword);
            map.put("pwd_new2", newPassword);
            map.put("verify_type", "2");
            map.put("verify_value", verifyCode);
            HttpApi.post("user/resetPwd", map, new ResponseCallback() {
                @Override
                public void onResponseData(String result) {
                    LogUtils.e("请求 重置密码 confirmResetpsw");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        if (code == 1) {
                            // On success the new password is stored under "psd" and in the saved
                            // phone record, so later logins can prefill it.
                            SharedPreferenceUtil.savePreference(context, "psd", newPassword);
                            UserRecord userRecord = BeanParser.parseUserRecord(result);
                            PhoneRecordUtils.savePhoneRecord(context, userRecord, newPassword);

                            Intent intent = new Intent(context, TpxxhkLoginActivity.class);
                            // If a login activity is already in the task, CLEAR_TOP removes the
                            // activities above it instead of stacking a new one; finish then
                            // removes this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorHandler.handle(context);
                    }
                }

                @Override
                public void onFailureData(int code, String errStr) {
                    LogUtils.e("请求结果", errStr);
                    ErrorHandler.handle(context);
                }
            });

        }
    }

    /**
     * 获取验证码倒计时
     */
    public void startCountdown() {
        // Trace: countdown starts at 62, and each pass decrements it, then sleeps one second. The
        // button shows 61S after the first second, down to 0S after 62 seconds. On the next pass
        // the value -1 re-enables the button, about 63 seconds in all.
        counting = true;
        countdown = 62;
        getCodeButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (counting) {
                    countdown--;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // View changes are posted to the UI thread, and the stop condition is checked
                    // there too. The loop may run one extra pass before it sees counting as false,
                    // which only pushes countdown further below zero.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown < 0) {
                                counting = false;
                                getCodeButton.setEnabled(true);
                                getCodeButton.setText("获取验证码");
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
        // Stops the countdown loop; the thread exits after finishing its current one-second sleep.
        counting = false;
    }
}

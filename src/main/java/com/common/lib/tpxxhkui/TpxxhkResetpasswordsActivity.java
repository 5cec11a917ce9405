/*
 * Screen where a user finishes a password reset. It shows the email passed in, reads the code and
 * two password fields, and posts them with the account name to user/resetPwd. Overridden hooks of
 * the base activity set the layout, bind views by resource name, read the intent and attach click
 * listeners. On a success code it stores the new password and moves the account to the front of
 * the saved account list. It then returns to the login screen, brought to the top of the task.
 */
package com.common.lib.tpxxhkui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.model.PhoneRecord;
import com.common.lib.model.UserRecord;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.utils.BeanParser;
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

public class TpxxhkResetpasswordsActivity extends TpxxhkBaseActivity {
    private View confirmButton;

    private EditText verificationCodeEdit,newPasswordEdit,confirmPasswordEdit;
    private TextView emailText;
    private String email;
    private ImageView backImage;
    private RelativeLayout backLayout;
    private String verifyCode;
    private String newPassword;
    private String confirmPassword;
    private String userName;
    /**
     * Refers to this activity, and the network callbacks use it for toasts, preferences and
     * intents.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_resetpasswordckwj");
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void findViewById() {
        verificationCodeEdit = (EditText) this.findViewById("resetpsw_verification_code");
        newPasswordEdit = (EditText) this.findViewById("ed_resetnedpsw");
        confirmPasswordEdit = (EditText) this.findViewById("ed_confirmpsw");
        confirmButton = this.findViewById("confirm_button");
        emailText = (TextView) this.findViewById("resetpsw_emali_tv");
        backImage =(ImageView)this.findViewById("resetpsw_emali_back");
        backLayout=(RelativeLayout)this.findViewById("resetpsw_emali_back_rl");

    }

    /**
     * Reads the email and name extras, and needs findViewById to have bound emailText already, or
     * setText fails on null. userName is later sent as the account name and saved in the account
     * list.
     */
    @Override
    protected void gameProcessLogic() {
        email = getIntent().getStringExtra("email");
        userName = getIntent().getStringExtra("name");
        emailText.setText(email);
    }

    @Override
    protected void gameSetListener() {
        confirmButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * View ids are looked up by resource name on each click and compared with the clicked view,
     * and both back widgets just close the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "confirm_button")) {
            submitResetPassword();
        } else if(v.getId() == ResourceUtils.getId(context, "resetpsw_emali_back")
                ||v.getId() == ResourceUtils.getId(context, "resetpsw_emali_back_rl")){
            finish();
        }

    }

    /**
     * Each field is trimmed before checking, so a value of only spaces counts as empty and shows
     * its toast without any request. The two password prompts share one message.
     */
    private void submitResetPassword() {
        verifyCode = verificationCodeEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        String loginType = (String) SharedPreferenceUtil.getPreference(TpxxhkResetpasswordsActivity.this, "login_type", "");
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(context, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(context, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(context, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // verify_type is fixed to "2" and verify_value carries the typed code, while both password
        // fields go to the server as pwd_new and pwd_new2.
        Map<String, String> params = new HashMap<>();
        params.put("name", userName);
        params.put("pwd_new", newPassword);
        params.put("pwd_new2", confirmPassword);
        params.put("verify_type", "2");
        params.put("verify_value", verifyCode);
        HttpApi.post("user/resetPwd", params, new ResponseCallback() {
            @Override
            public void onFailureData(int statusCode, String msg) {
                LogUtils.e("请求结果", msg);
                ErrorHandler.handleRequestFailure(context);

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求 重置密码 confirmResetpsw --->  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Only code 1 counts as success, and any other code shows the server's msg as
                    // a toast and keeps the screen.
                    if (code == 1) {
                        SharedPreferenceUtil.savePreference(context, "psd",newPassword);
                        UserRecord record = BeanParser.parseUserRecord(response);
                        // The new entry holds the user id from the parsed response, the name from
                        // the intent and the new password, which is also saved under "psd" just
                        // above.
                        PhoneRecord phoneRecord = new PhoneRecord();
                        phoneRecord.setUserId(record.getData().getUserId());
                        phoneRecord.setName(userName);
                        phoneRecord.setPassword(newPassword);
                        String id = record.getData().getUserId();
                        List<PhoneRecord> records = new ArrayList<>();
                        List<PhoneRecord> savedRecords = SharedPreferenceUtil.getSelectBean(context, "selectphone");
                        // Example: a saved list [A, B, C] where B has this id becomes [A, C] after
                        // the loop and [B', A, C] after the insert, so the reset account is listed
                        // first with its new password.
                        if (savedRecords != null && savedRecords.size() > 0) {
                            // drop the stored entry of this account before putting it first
                            for (int i = 0; i < savedRecords.size(); i++) {
                                if (id.equals(savedRecords.get(i).getUserId())) {
                                    savedRecords.remove(i);
                                }
                            }
                            savedRecords.add(0, phoneRecord);
                            SharedPreferenceUtil.putSelectBean(context, savedRecords, "selectphone");
                        } else {
                            records.add(phoneRecord);
                            SharedPreferenceUtil.putSelectBean(context, records, "selectphone");
                        }
                        Intent loginIntent = new Intent(context, TpxxhkLoginActivity.class);
                        // CLEAR_TOP removes the screens above an existing login activity in the
                        // task, so back does not lead into the reset flow, and finish() closes
                        // this one too.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                 } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

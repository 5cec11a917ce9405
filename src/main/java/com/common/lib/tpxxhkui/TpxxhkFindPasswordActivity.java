/*
 * Runs a forgot-password form that posts a username and email to "sdk/findPwdSendEmail".
 * gameGetExtraParams reads the preset name and the saved accounts and builds the account popup.
 * findViewById binds the views and prefills the username. The popup fills the username when an
 * entry is tapped, and can delete saved entries. popupShowing is shared by onClick, the item
 * listener and the dismiss listener, so they stay in step with the popup. A response code of 1
 * opens the reset page with the email and name.
 */
package com.common.lib.tpxxhkui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.callback.ListCallback;
import com.common.lib.model.PhoneRecord;
import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class TpxxhkFindPasswordActivity extends TpxxhkBaseActivity {
    private Context context = this;
    private EditText emailEdit;//邮箱
    private EditText usernameEdit;//用户名

    private View submitButton;//提交按钮
    private ImageView backImage;//返回按钮
    private RelativeLayout backLayout;

    /**账户列表*/
    private ImageView nameListImage;
    private AccountListPopup<PhoneRecord> accountPopup;
    private List<PhoneRecord> accountList = null;
    /**
     * Cleared by the dismiss listener as well, so a dismiss by tapping outside does not leave it
     * true and force an extra tap.
     */
    private Boolean popupShowing = false;//弹窗是否显示
    private View loginView;
    private String email;
    private String username;
    private String presetName;//上一个页面传来的账户名

    /**
     * Called when an entry is removed from the popup. Removes it, saves the list under
     * "selectphone" and reads it back. Then fills the username with the first remaining account, or
     * clears the field when none are left. Does nothing for a null or empty list.
     */
    private ListCallback accountRemoveListener = new ListCallback() {
        @Override
        public void onListLoaded(int position, List<PhoneRecord> list) {
            if (list!=null&&list.size()>0){
                // Removes the entry from the list passed in, so position must be within that
                // list's range.
                list.remove(position);
                SharedPreferenceUtil.putSelectBean(context,list,"selectphone");
                // The saved list is read back instead of reusing the list above. Example: removing
                // the first entry of [a, b] fills the field with b.
                List<PhoneRecord> accountBeans = SharedPreferenceUtil.getSelectBean(TpxxhkFindPasswordActivity.this,"selectphone");
                if (accountBeans!=null&&accountBeans.size()>0){
                    PhoneRecord phoneRecord = accountBeans.get(0);
                    usernameEdit.setText(phoneRecord.getAccount());
                }else {
                    // The field is cleared when no saved account remains.
                    usernameEdit.setText(null);
                }
            }
        }
    };

    private void sendResetEmail() {
        // Both inputs are trimmed, so an input made only of spaces counts as empty.
        username = usernameEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request. It is dismissed on each outcome: network failure, parsed
        // response and JSON error.
        ErrorDialogHelper.show(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("email",email);
        params.put("name",username);
        HttpApi.post("sdk/findPwdSendEmail", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int errorCode,String errorMsg) {
                LogUtils.e("请求结果", errorMsg);
                ErrorHandler.showError(context);
                ErrorDialogHelper.dismiss();
            }

            @Override
            public void onResponseData(String resultStr) {
                LogUtils.e("请求结果", resultStr);
                try {
                    JSONObject json = new JSONObject(resultStr);
                    // optInt gives 0 when "code" is missing, so a response without a code takes
                    // the failure branch and shows msg.
                    int stateCode = json.optInt("code");
                    String stateMsg = json.optString("msg");
                    if (stateCode==1){//成功
                        Intent intent = new Intent(context,TpxxhkResetpasswordsActivity.class);
                        // The reset page gets the same trimmed email and name under the keys
                        // "email" and "name".
                        intent.putExtra("email",email);
                        intent.putExtra("name",username);
                        startActivity(intent);

                        ErrorDialogHelper.dismiss();
                    }else {
                        ErrorDialogHelper.dismiss();
                        Toast.makeText(context,stateMsg,Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both branches, so a rejected request also closes the form after
                    // its toast. A JSON error keeps the form open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showError(context);
                    ErrorDialogHelper.dismiss();
                }
            }
        });
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            // position indexes accountList as loaded in gameGetExtraParams. An entry deleted later
            // by the remove listener changes a list this one does not see.
            String account = accountList.get(position).getAccount();
            usernameEdit.setText(account);
        }
    };

    @Override
    protected void gameGetExtraParams() {
        // findViewById reads presetName, so it relies on this method having run first.
        presetName = getIntent().getStringExtra("name");
        accountList = SharedPreferenceUtil.getSelectBean(context, "selectphone");
        // The popup is built before any view is bound. Its listeners touch usernameEdit only once
        // the user opens the popup.
        accountPopup = new AccountListPopup<>(this,accountList,itemClickListener,accountRemoveListener);
        accountPopup.setOnDismissListener(dismissListener);
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_sdk_findpasswordjwhw");
    }

    @Override
    protected void findViewById() {
        emailEdit = (EditText) findViewById("findpsw_et_mailbox");
        usernameEdit = (EditText) findViewById("findpsw_et_username");
        submitButton = findViewById("sdk_findpsw_notarize");
        backImage = (ImageView) findViewById("finspsw_back");
        backLayout = (RelativeLayout) findViewById("finspsw_back_rl");

        nameListImage = (ImageView) findViewById("iv_login_name_list");
        nameListImage.setOnClickListener(this);

        loginView = findViewById("login_view");

        if (!TextUtils.isEmpty(presetName)){
            usernameEdit.setText(presetName);
        }
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        submitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(this,"sdk_findpsw_notarize")){//提交
            sendResetEmail();
        }else if(v.getId() == ResourceUtils.getId(context,"finspsw_back")||
                v.getId() == ResourceUtils.getId(context, "finspsw_back_rl")){//返回按钮
            finish();
        }else if(v.getId() == ResourceUtils.getId(context,"iv_login_name_list")){//账户列表
            // Toggles the popup. If the popup is null, only the flag flips.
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
}

/*
 * Sets a new password for the phone number and code received in the launching intent. The code and
 * phone extras are read once and captured by the listeners. The confirm click sends them with the
 * typed password to MKUsersManager.resetPassword, while the back button returns to
 * MKCodeLoginActivity with codeType and phone but without the code. During the request the loading
 * view is shown and the controls are locked, and either callback unlocks them.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mk.sdk.common.MKMacro;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * @Description: 重置密码Activity
 */
public class MKResetPasswordActivity extends MKBaseActivity {
    /**
     * 返回按钮
     */
    Button _backBtn;
    /**
     * 重置密码输入框
     */
    EditText _passwordEt;
    /**
     * 确认按钮
     */
    Button _loginBtn;
    /**
     * 加载界面
     */
    MKLoadingView _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_resetpassword_layout"));
        this._backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_back_btn"));
        this._loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        this._passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
        this._loadingView = new MKLoadingView(this);
        // 初始化隐藏加载界面
        this._loadingView.hide();
        // 初始化确认按钮不可用
        this._loginBtn.setEnabled(false);
        // The button text is set in code, replacing whatever label the layout gives it.
        this._loginBtn.setText("重置密码");
        final int codeType = getIntent().getIntExtra(MKMacro.MK_CodeType, 0);
        // Either extra is null when absent. Both are forwarded as they are to resetPassword, and
        // phone also to the back navigation.
        final String code = getIntent().getStringExtra("code");
        final String phone = getIntent().getStringExtra("phone");

        // 重置密码输入框监听事件
        this._passwordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A single length test drives the button: 5 characters disable it, and 6 or more
                // enable it.
                _loginBtn.setEnabled(s.toString().length() >= 6);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 返回按钮
        this._backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // codeType and phone are passed back so the code-login screen can continue with
                // the same number; the code itself is not passed.
                Intent intent = new Intent(MKResetPasswordActivity.this, MKCodeLoginActivity.class);
                intent.putExtra(MKMacro.MK_CodeType, codeType);
                intent.putExtra("phone", phone);
                MKResetPasswordActivity.this.finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKResetPasswordActivity.this);
            }
        });
        // 确认按钮监听事件
        this._loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开启加载界面
                _loadingView.show();
                // 设置是否可点击
                setEnabled(false);
                //获取重置密码的内容
                String password = _passwordEt.getText().toString();

                MKUsersManager.resetPassword(phone, code, password, new MKCallback.IMKResetPasswordCallback() {

                    // Both callbacks hide the loading view and unlock the controls. Unlocking
                    // enables the confirm button whatever the password length, until the next edit
                    // runs the watcher. On success no new activity is started, so the screen below
                    // this one is shown after finish.
                    @Override
                    public void resetSuccess() {
                        // 关闭加载界面
                        _loadingView.hide();
                        // 设置是否可点击
                        setEnabled(true);
                        // 重置密码成功
                        MKResetPasswordActivity.this.finish();
                        // 提示
                        MKUIUtils.showToast(MKResetPasswordActivity.this, "重置密码成功");
                    }

                    // On failure the screen stays open with the typed password kept, so the user
                    // can retry or go back.
                    @Override
                    public void managerFail(String errorMsg) {
                        // 关闭加载界面
                        _loadingView.hide();
                        // 设置是否可点击
                        setEnabled(true);
                        // Toast提示
                        MKUIUtils.showToast(MKResetPasswordActivity.this, errorMsg);

                    }
                });
            }
        });

    }

    /**
     * 设置控件是否可用
     *
     * @param openFlag 是否禁用控件，true：可以、false：禁止
     */
    private void setEnabled(boolean openFlag) {
        // 设置返回按钮是否可用
        this._backBtn.setEnabled(openFlag);
        // 设置确认按钮是否可用
        this._loginBtn.setEnabled(openFlag);
        // 设置重置密码输入框是否可用
        this._passwordEt.setEnabled(openFlag);
    }

}

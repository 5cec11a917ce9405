/*
 * Collects a phone number and hands it to the code-login screen, or returns to one of three
 * earlier screens. The codeType extra read at creation picks the back target and is passed on
 * unchanged to MKCodeLoginActivity together with the trimmed number, so the next screen knows
 * which flow it serves. A text watcher keeps the confirm button in step with the field's length.
 * Each navigation finishes this activity and then starts the next one.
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
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * @Description:手机号登录Activity
 */
public class MKPhoneLoginActivity extends MKBaseActivity {
    /**
     * 手机号码编辑框
     */
    EditText _phoneEt;

    /**
     * 确认按钮
     */
    Button _loginBtn;

    /**
     * 返回按钮
     */
    Button _backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Window显示View
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_phonelogin_layout"));

        this._backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_back_btn"));
        this._loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        this._phoneEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phone_et"));

        //初始化Button不可用
        this._loginBtn.setEnabled(false);
        // Read once and captured by both click listeners. It defaults to 0 when the extra is
        // missing, a value no back branch matches, so the back button then does nothing.
        final int codeType = getIntent().getIntExtra(MKMacro.MK_CodeType, 0);

        // 注册手机号码编辑框监听事件
        this._phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the character count is checked, not the content: 10 characters leave the
                // button disabled, the 11th enables it, and deleting back to 10 disables it again.
                if (s.toString().length() >= 11) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
        // 返回按钮
        this._backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 goes back to MKMainActivity, 2 to MKLoginActivity and 3 to
                // MKUserCenterActivity. Each branch builds a fresh intent for its target instead
                // of popping the back stack.
                if (codeType == 1) {
                    Intent registerIntent = new Intent(MKPhoneLoginActivity.this, MKMainActivity.class);
                    MKPhoneLoginActivity.this.finish();
                    startActivity(registerIntent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == 3) {
                    Intent userCenterIntent = new Intent(MKPhoneLoginActivity.this, MKUserCenterActivity.class);
                    MKPhoneLoginActivity.this.finish();
                    startActivity(userCenterIntent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == 2) {
                    Intent loginIntent = new Intent(MKPhoneLoginActivity.this, MKLoginActivity.class);
                    MKPhoneLoginActivity.this.finish();
                    startActivity(loginIntent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                }
            }
        });
        // 确认按钮
        this._loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取手机号码编辑框内容
                String phone = MKPhoneLoginActivity.this._phoneEt.getText().toString().trim();
                Intent intent = new Intent(MKPhoneLoginActivity.this, MKCodeLoginActivity.class);
                // The number goes under the plain key "phone", the same key
                // MKResetPasswordActivity reads and hands back to MKCodeLoginActivity along with
                // codeType.
                intent.putExtra(MKMacro.MK_CodeType, codeType);
                intent.putExtra("phone", phone);
                MKPhoneLoginActivity.this.finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKPhoneLoginActivity.this);
            }
        });
    }
}

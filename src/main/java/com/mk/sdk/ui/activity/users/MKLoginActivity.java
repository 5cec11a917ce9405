/*
 * Username-and-password login screen, pre-filled with the credentials kept in shared preferences.
 * The login button is enabled only while both fields hold at least six characters. Pressing it
 * shows a loading view, locks the screen, and calls MKUsersManager.login. On success the order
 * auth type and real-name state are stored in UsLocalSaveHelper, then RealNameDialog is shown or
 * onLoginSuccess runs at once. onLoginSuccess reports the user to the SDK callback, saves the
 * credentials and closes the screen. Links lead to the main screen, to registration, or to the
 * phone-code reset flow.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.common.MKMacro;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKLoginActivity extends MKBaseActivity {

    Button _backBtn;
    EditText _usernameEt;
    EditText _passwordEt;
    TextView _forgetTv;
    TextView _registerTv;
    Button _loginBtn;
MKLoadingView _loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.
                getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_login_layout"));
        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_back_btn"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_green_btn"));
        _usernameEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_username_et"));
        _passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_password_et"));
        _forgetTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_forgetpassword_tv"));
        _registerTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_register_tv"));
_loadingView=new MKLoadingView(this);
        // Defaults to empty strings when nothing has been stored yet, which leaves both fields
        // blank and the button disabled.
        String username = (String) MKSharedPreferencesUtils.getParam(this, "username", "");
        String password = (String) MKSharedPreferencesUtils.getParam(this, "password", "");
        _usernameEt.setText(username);
        _passwordEt.setText(password);

        // Needed because the setText calls above run before the watchers are attached, so the
        // watchers do not fire for the pre-filled text. This check uses trimmed length; for
        // example, a saved username of "abcde " counts as 5 and leaves the button off.
        if ((_usernameEt.getText().toString().trim().length() >= 6) && (_passwordEt.getText().toString().trim().length() >= 6)) {
            _loginBtn.setEnabled(true);
        } else {
            _loginBtn.setEnabled(false);
        }
        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watchers count untrimmed length, so the username "user  " counts as 6 here
                // even though only "user" is sent.
                if ((s.toString().length() >= 6) && (_passwordEt.getText().length() >= 6)) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if ((s.toString().length() >= 6) && (_usernameEt.getText().length() >= 6)) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returns to MKMainActivity and finishes this screen so it does not stay on the back
        // stack.
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MKLoginActivity.this, MKMainActivity.class);
                MKLoginActivity.this.finish();
                MKLoginActivity.this.startActivity(intent);
                MKUIUtils.backViewAnim(MKLoginActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed values are sent to the server and later passed to saveLoginInfo.
                final String username = _usernameEt.getText().toString().trim();
                final String password = _passwordEt.getText().toString().trim();
// The loading view's text is set before each show so it displays a login-in-progress label.
_loadingView.setText("登陆中");
_loadingView.show();
setEnabled(false);
                MKUsersManager.login(username, password,"", "", 1, new MKCallback.IMKLoginCallback() {
                    @Override
                    public void loginSuccess(MKUsersResponse usersRespone) {
_loadingView.hide();
// Input is unlocked before branching, so the form is usable again if the dialog is dismissed
// before the screen finishes.
setEnabled(true);
                        UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
                        // An idFlag of 1 stores a real-name state of false; any other value stores
                        // true.
                        if (usersRespone.getIdFlag() == 1) {
                            UsLocalSaveHelper.getInstance().setRealNameState(false);
                        } else {
                            UsLocalSaveHelper.getInstance().setRealNameState(true);
                        }
                        // The real-name dialog is shown only for idFlag 1 together with
                        // loginAuthType 2; every other combination completes the login
                        // immediately.
                        if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
                            showRealNameDialog(usersRespone, username, password);
                        } else {
                            onLoginSuccess(usersRespone, username, password);
                        }
                    }

                    @Override
                    public void managerFail(String msg) {
                        MKUIUtils.showToast(MKLoginActivity.this, msg);
_loadingView.hide();
setEnabled(true);
                       // The screen stays open for another attempt, and each failed attempt is
                       // also reported to the SDK callback when one is set.
                       if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                           MKSDK.getInstance().getSdkLoginCallback().loginFail(msg);
                       }
                    }
                });
            }
        });

        _registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MKLoginActivity.this, MKRegisterActivity.class);
                intent.putExtra(MKMacro.MK_RegisterType,
                        1);
                MKLoginActivity.this.finish();
                MKLoginActivity.this.startActivity(intent);
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });

        _forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MKLoginActivity.this, MKPhoneLoginActivity.class);
                // Code type 2 opens the phone screen in reset mode, which leads to the verifyCode
                // branch for type 2 in MKCodeLoginActivity and then to the reset screen.
                intent.putExtra(MKMacro.MK_CodeType, 2);
                MKLoginActivity.this.startActivity(intent);
                MKLoginActivity.this.finish();
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });
    }
/**
 * The current user is set only when a login callback is registered; the toast, the credential save
 * and finish always run.
 */
private void onLoginSuccess(MKUsersResponse usersRespone,String username,String password){
    MKUser _user = new MKUser();
    _user.setUsername(usersRespone.getUsername());
    _user.setUserId(usersRespone.getUserId());
    _user.setAccessToken(usersRespone.getAccessToken());
    _user.setToken(usersRespone.getToken());
    if (MKSDK.getInstance().getSdkLoginCallback() != null) {
        MKSDK.getInstance().setCurrentUser(_user);
        MKSDK.getInstance().getSdkLoginCallback().loginSuccess(_user);
    }
    MKUIUtils.showToast(MKLoginActivity.this, "登陆成功");
    MKUsersManager.saveLoginInfo(MKLoginActivity.this, username, password);
    MKLoginActivity.this.finish();
}

    /**
     * Confirm, cancel, and any exception while building or showing the dialog all end in
     * onLoginSuccess, so the login always completes.
     */
    private void showRealNameDialog(MKUsersResponse usersRespone,String username,String password) {
        try {
            new RealNameDialog(this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    onLoginSuccess(usersRespone,username,password);
                }

                @Override
                public void onCancel() {
                    onLoginSuccess(usersRespone,username,password);
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            onLoginSuccess(usersRespone,username,password);
        }
    }
    /**
     * Also locks the forget and register links so no navigation can start during a request.
     * Passing true turns the login button on whatever the current field lengths are.
     */
    private void setEnabled(boolean enable){
        _backBtn.setEnabled(enable);
        _loginBtn.setEnabled(enable);
        _usernameEt .setEnabled(enable);
        _passwordEt.setEnabled(enable);
        _forgetTv.setEnabled(enable);
        _registerTv.setEnabled(enable);

    }
}

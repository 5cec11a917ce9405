/*
 * Registers an account from a username and password that the user types or that are generated
 * here, by sending them to MKUsersManager.registerUser. On success it reports the new user to the
 * SDK login callback, stores the credentials and saves a screenshot of the screen. The
 * registerType extra decides both the starting state and where the back button leads. A successful
 * response may pass through RealNameDialog first, and every outcome of that dialog ends in
 * onRegisterSuccess. When storage permission is missing, onRegisterSuccess opens the system
 * settings and onActivityResult completes the flow on return.
 */
package com.mk.sdk.ui.activity.users;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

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
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * @Description: 注册页面
 */
public class MKRegisterActivity extends MKBaseActivity {
    /**
     * 用户名编辑框
     **/
    EditText _usernameEt;
    /**
     * 密码编辑框
     **/
    EditText _passwordEt;
    /**
     * 注册按钮
     */
    Button _loginBtn;
    /**
     * 返回按钮
     */
    Button _backBtn;

    RelativeLayout contentRelativeLayout;

    /**
     * 加载界面
     */
    MKLoadingView _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Window显示View
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_userregister_layout"));
        this.contentRelativeLayout = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_user_register_ly"));

        this._usernameEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_et"));
        this._passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
        this._backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_back_btn"));
        this._loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));

        this._loadingView = new MKLoadingView(this);
        // 初始化注册按钮不可用
        this._loginBtn.setEnabled(false);
        // 初始化Loading界面隐藏
        this._loadingView.hide();
        // 注册类型
        final int registerType = getIntent().getIntExtra(MKMacro.MK_RegisterType, 0);
        /**随机生成用户名和密码并且设置到EditText**/
        if (registerType == 2) {
            // Type 2 prefills a random 9-character username and a 6-character password, both at or
            // above the 6-character minimum the watchers check, so the button is enabled directly.
            // These setText calls run before the watchers are attached, so they do not trigger
            // them.
            String username = MKBizUtils.getRandomString(9);
            String password = MKBizUtils.getRandomString(6);
            // The password is shown in plain text here so the generated value can be read; every
            // other type masks it.
            this._passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this._usernameEt.setText(username);
            this._passwordEt.setText(password);
            this._loginBtn.setEnabled(true);
        } else {
            this._passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        // 注册用户名编辑框监听事件
        this._usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher checks its own new text and the other field's current text, so
                // editing either field re-evaluates the pair. With a 5-character username and a
                // 6-character password the button stays off; typing the sixth username character
                // turns it on.
                if (s.toString().length() >= 6 && _passwordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 注册密码编辑框监听事件
        this._passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the username check with the roles swapped; both fields must hold 6
                // or more characters.
                if (s.toString().length() >= 6 && _usernameEt.getText().length() >= 6) {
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
                // 注册类型
                if (registerType == 2) {
                    Intent registerIntent = new Intent(MKRegisterActivity.this, MKMainActivity.class);
                    MKRegisterActivity.this.finish();
                    startActivity(registerIntent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
                if (registerType == 1) {
                    Intent registerIntent = new Intent(MKRegisterActivity.this, MKLoginActivity.class);
                    MKRegisterActivity.this.finish();
                    startActivity(registerIntent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
            }

        });
        // 注册按钮
        this._loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _usernameEt.clearFocus();
                _passwordEt.clearFocus();

                // 获取用户输入的用户名和密码
                final String username = _usernameEt.getText().toString().trim();
                // Both values are trimmed, so surrounding spaces are not sent. The same trimmed
                // values are captured for saving after success.
                final String password = _passwordEt.getText().toString().trim();
                // 开启Loading界面
                _loadingView.setText("注册中");
                _loadingView.show();
                // 设置点击不可用
                setEnabled(false);

                // 请求注册用户接口
                MKUsersManager.registerUser(username, password, "", "", 1, new MKCallback.IMKLoginCallback() {

                    @Override
                    public void loginSuccess(MKUsersResponse usersRespone) {
                        // 关闭Loading界面
                        _loadingView.hide();
                        // 设置点击可用
                        setEnabled(true);
                        // 保存订单认证类型
                        UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
                        // 实名认证是否开启
                        if (usersRespone.getIdFlag() == 1) {
                            UsLocalSaveHelper.getInstance().setRealNameState(false);
                        } else {
                            UsLocalSaveHelper.getInstance().setRealNameState(true);
                        }
                        // The dialog appears only when idFlag is 1 and loginAuthType is 2. For
                        // example, idFlag 1 with loginAuthType 1 stores the real-name state as
                        // false but completes registration immediately.
                        if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
                            // 显示并在完成实名认证后，调用注册成功方法
                            showRealNameDialog(usersRespone, username, password);
                        } else {
                            // 直接调用注册成功
                            onRegisterSuccess(usersRespone, username, password);
                        }

                    }

                    @Override
                    public void managerFail(String errorMsg) {
                        // The form is unlocked for another attempt. The error goes to a toast and
                        // also to the game's loginFail when a login callback is registered.
                        MKUIUtils.showToast(MKRegisterActivity.this, errorMsg);
                        // 关闭Loading界面
                        _loadingView.hide();
                        // 设置编辑框可编辑
                        _usernameEt.setFocusable(true);
                        // 设置点击可用
                        setEnabled(true);
                        //回调到游戏登录失败
                        if (null != MKSDK.getInstance().getSdkLoginCallback()) {
                            MKSDK.getInstance().getSdkLoginCallback().loginFail(errorMsg);
                        }

                    }

                });

            }
        });

    }

    /**
     * Only request code 20000 is handled. The super call still passes every result to the base
     * class first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20000 is the request code of the app-settings screen opened in onRegisterSuccess. That
        // screen answers no result, so once the permission is granted there the screenshot is
        // attempted again after 1000 ms; the screen closes after it, or at once without it.
        if (requestCode == 20000){
            if (PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Process.myPid(), Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED){
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        MKUIUtils.getandSaveCurrentImage(MKRegisterActivity.this);
                        MKRegisterActivity.this.finish();
                    }
                }, 1000);

            } else {
                MKRegisterActivity.this.finish();
            }
        }

    }

    /**
     * 注册成功方法
     *
     * @param usersRespone 响应实体类
     */
    private void onRegisterSuccess(MKUsersResponse usersRespone, String account, String password) {
        // 登录成功
        MKUser _user = new MKUser();
        // Only the name, id, access token and token are copied from the response into the user
        // handed to the SDK.
        _user.setUsername(usersRespone.getUsername());
        _user.setUserId(usersRespone.getUserId());
        _user.setAccessToken(usersRespone.getAccessToken());
        _user.setToken(usersRespone.getToken());

        // 判断回调是否为空
        if (null != MKSDK.getInstance()
                .getSdkLoginCallback()) {
            // The current user is recorded only when a login callback exists, so without one the
            // SDK's current user is left unchanged.
            MKSDK.getInstance().setCurrentUser(_user);
            // 回调登录成功
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(_user);

        }

        MKUIUtils.showToast(MKRegisterActivity.this, "登陆成功");
        // 注册用户成功后保存
        MKUsersManager
                .saveLoginInfo(this, account, password);
        // The storage permission decides between scheduling the screenshot and opening settings.
        // In both branches this activity stays open until that step finishes.
        int permissionCheck = PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid(), getPackageName());
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // The screenshot is posted to run 1000 ms later instead of being taken immediately;
            // the screen closes after it.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // 保存当前界面截图
                    MKUIUtils.getandSaveCurrentImage(MKRegisterActivity.this);
                    // 关闭当前界面
                    MKRegisterActivity.this.finish();
                }
            }, 1000);

        }else{
            Toast.makeText(this,"存储账户信息截图需要存储权限，请先授予权限！！！",
                    Toast.LENGTH_SHORT).show();
            // Without the storage permission, the app's system details page is opened for this
            // package. Its result comes back to onActivityResult as 20000, which closes the screen.
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(localIntent,20000);
        }
    }

    /**
     * 显示实名认证对话框
     *
     * @param usersRespone
     * @param username
     * @param password
     */
    private void showRealNameDialog(final MKUsersResponse usersRespone, final String username, final String password) {
        // If building or showing the dialog throws, the error is printed and registration
        // completes as on cancel.
        try {
            // Both listener methods lead to onRegisterSuccess, so completing or dismissing the
            // real-name dialog finishes registration the same way. The response and credentials
            // reach that call through the final parameters.
            RealNameDialog realNameDialog = new RealNameDialog(this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    // 完成实名认证回调
                    onRegisterSuccess(usersRespone, username, password);
                }

                @Override
                public void onCancel() {
                    // 取消或关闭实名认证回调
                    onRegisterSuccess(usersRespone, username, password);
                }
            });
            realNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            onRegisterSuccess(usersRespone, username, password);
        }

    }

    /**
     * 设置是否启用按钮
     *
     * @param openFlag 是否开放按钮:true 启用、false 禁用
     */
    private void setEnabled(boolean openFlag) {
        // Enabling the controls again turns the register button on without rechecking the
        // 6-character rule; the watchers apply the rule again at the next edit.
        _backBtn.setEnabled(openFlag);
        _loginBtn.setEnabled(openFlag);
        _usernameEt.setEnabled(openFlag);
        _passwordEt.setEnabled(openFlag);

    }
}

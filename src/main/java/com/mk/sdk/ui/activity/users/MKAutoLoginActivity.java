/*
 * Shows a waiting screen that logs in again after 3000 ms, using the username and password stored
 * in shared preferences, unless the user cancels first. On success, the order auth type and
 * real-name state from the response go into UsLocalSaveHelper. Then either RealNameDialog is shown
 * first or onLoginSuccess runs at once, and every dialog outcome also ends in onLoginSuccess.
 * onLoginSuccess builds the MKUser, reports it to the SDK login callback, saves the credentials
 * and closes the screen. The isLogin flag is shared by the delayed task and the cancel button, so
 * a cancel during the delay stops the request from being sent.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKAutoLoginActivity extends MKBaseActivity {
    /**
     * Cleared only by the cancel button and read when the delayed task fires. Clearing it after
     * the request has gone out does not affect how the response is handled.
     */
    boolean isLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, view, and animation ids are resolved by name at run time through
        // MKResourceHelper, so each name must exist in the host's resources.
        setContentView(MKResourceHelper.
                getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_autologin_layout"));
        Button _cancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_logincancel_btn"));
        ImageView _progress = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_logininfo_progress"));
        TextView _usernameTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
                "mk_username_tv"));
        Animation operatingAnim = AnimationUtils.loadAnimation(this, MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ANIM,
                "mk_progress_move"));
        _progress.startAnimation(operatingAnim);
        // Both default to an empty string when nothing was saved, and the delayed login is still
        // attempted with those values.
        final String username = (String) MKSharedPreferencesUtils.getParam(this, "username", "");
        final String password = (String) MKSharedPreferencesUtils.getParam(this, "password", "");
        _usernameTv.setText("正在登陆："+username);
        // The Handler is created in onCreate, so it binds to the UI thread's looper and run()
        // executes there once the delay ends.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isLogin) {
                    MKUsersManager.login(username, password, "", "", 1, new MKCallback.IMKLoginCallback() {
                        @Override
                        public void loginSuccess(MKUsersResponse usersRespone) {
                            UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
                            // An idFlag of 1 stores a real-name state of false; any other value,
                            // such as 0 or 2, stores true.
                            if (usersRespone.getIdFlag() == 1) {
                                UsLocalSaveHelper.getInstance().setRealNameState(false);
                            } else {
                                UsLocalSaveHelper.getInstance().setRealNameState(true);
                            }
                            // The dialog appears only when both conditions hold. For example,
                            // idFlag 1 with loginAuthType 1 goes straight to onLoginSuccess.
                            if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
                                showRealNameDialog(usersRespone,username,password);
                            }else {
                                onLoginSuccess(usersRespone,username,password);
                            }
                        }

                        @Override
                        public void managerFail(String msg) {
                            // The failure path does not finish the activity, so the waiting screen
                            // stays up with its animation running.
                            MKUIUtils.showToast(MKAutoLoginActivity.this, msg);
                            if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                                MKSDK.getInstance().getSdkLoginCallback().loginFail(msg);
                            }
                        }
                    });
                }
            }
        }, 3000);

        _cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finishing so that a delayed task still pending in the Handler skips
                // the login call when it fires.
                isLogin = false;
                MKAutoLoginActivity.this.finish();
                MKSharedPreferencesUtils.setParam(MKAutoLoginActivity.this, "isAutoLogin", false);
                MKSDK.getInstance().mkLogin();
            }
        });
    }

    /**
     * Copies four fields from the response into a new MKUser. The current user is set only when a
     * login callback is registered, while the toast, the credential save and finish always run.
     */
    private void onLoginSuccess(MKUsersResponse usersRespone,String username,String password) {
    //登录成功，保存user的信息
    MKUser _user = new MKUser();
                            _user.setUsername(usersRespone.getUsername());
                            _user.setUserId(usersRespone.getUserId());
                            _user.setAccessToken(usersRespone.getAccessToken());
                            _user.setToken(usersRespone.getToken());
                            if (MKSDK.getInstance().getSdkLoginCallback() != null) {
        MKSDK.getInstance().setCurrentUser(_user);
        MKSDK.getInstance().getSdkLoginCallback().loginSuccess(_user);
    }
                            MKUIUtils.showToast(MKAutoLoginActivity.this,"登陆成功");
                            // Saves the credentials that were read from preferences and used for
                            // the request, not values taken from the response.
                            MKUsersManager.saveLoginInfo(MKAutoLoginActivity.this, username, password);
                            MKAutoLoginActivity.this.finish();
}

    /**
     * Confirm, cancel, and any exception thrown while building or showing the dialog all lead to
     * onLoginSuccess, so the real-name prompt never prevents the login from completing.
     */
    private void showRealNameDialog(MKUsersResponse usersRespone, String username, String password) {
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
}

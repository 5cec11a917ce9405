/*
 * Lets a signed-in user change their password through three fields: old, new and confirmation. A
 * shared rule enables the submit button only while all three fields hold at least six characters.
 * On submit, the new and confirmation values are compared, then MKUsersManager.updatePassword runs
 * while the loading view shows and every control is locked through setEnabled. The success
 * callback stores the new credentials and closes the screen, and the failure callback unlocks the
 * form. The back button returns to MKUserCenterActivity.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKUpdatePasswordActivity extends MKBaseActivity {
    EditText _oldPasswordEt;
    EditText _newPasswordEt;
    EditText _copyPasswordEt;
    /**
     * Serves as the submit button for the change, bound to the mk_green_btn view; only the three
     * text watchers and setEnabled change its state.
     */
    Button _loginBtn;
    Button _backBtn;

    MKLoadingView _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_userupdate_layout"));

        _oldPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,"mk_oldpassword_et"));
        _newPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,"mk_newpassword_et"));
        _copyPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,"mk_copypassword_et"));

        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,"mk_back_btn"));

        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,"mk_green_btn"));

        _loadingView = new MKLoadingView(this);

        // Starts disabled because all fields start empty; before submission, only the watchers
        // below can turn it on.
        _loginBtn.setEnabled(false);
        _loadingView.hide();

        _oldPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is this field's text after the edit, so it is measured directly while the
                // other two fields are read from their views. Example: old 6 characters, new 6,
                // confirmation 5 gives disabled; typing a sixth confirmation character enables it.
                // Lengths count untrimmed text, while the submit handler trims.
                if (s.toString().length() >= 6 && _newPasswordEt.getText().length() >= 6 && _copyPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        _newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same six-character rule as the old-password watcher, with this field's text
                // taken from s; each watcher repeats the full condition because any of the three
                // fields can be the last one edited.
                if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _copyPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        _copyPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _newPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen and opens a new user-center instance, since the user center
                // finishes itself when it launches this screen.
                Intent intent = new Intent(MKUpdatePasswordActivity.this, MKUserCenterActivity.class);
                MKUpdatePasswordActivity.this.finish();
                startActivity(intent);

                MKUIUtils.backViewAnim(MKUpdatePasswordActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = _oldPasswordEt.getText().toString().trim();
                final String newPassword = _newPasswordEt.getText().toString().trim();
                String confirmPassword = _copyPasswordEt.getText().toString().trim();

                // Values are trimmed first, and only new and confirmation are compared; a mismatch
                // shows a toast, sends no request and leaves the form editable.
                if (!newPassword.equals(confirmPassword)) {
                    MKUIUtils.showToast(MKUpdatePasswordActivity.this, "两次密码不一致");
                } else {
                    _loadingView.setText("修改中");
                    _loadingView.show();
                    // Locks every input and both buttons while the request is pending, so the form
                    // cannot be submitted twice or edited mid-request; both callback branches call
                    // setEnabled(true) to undo this.
                    setEnabled(false);
                    MKUsersManager.updatePassword(oldPassword, newPassword, new MKCallback.IMKUpdatePasswordCallback() {
                        @Override
                        public void updatePasswordSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            // Saves the new password under the current username so the stored
                            // login info matches the change. newPassword is final so this callback
                            // can capture it.
                            MKUsersManager.saveLoginInfo(MKUpdatePasswordActivity.this, MKSDK.getInstance().getCurrentUser().getUsername(), newPassword);

                            // Closes the screen without starting MKUserCenterActivity, unlike the
                            // back button; the success toast is shown after finish.
                            MKUpdatePasswordActivity.this.finish();
                            MKUIUtils.showToast(MKUpdatePasswordActivity.this, "修改成功");
                        }

                        @Override
                        public void managerFail(String msg) {
                            // Shows the message supplied by the manager, then unlocks the form so
                            // the user can retry; field contents are kept.
                            MKUIUtils.showToast(MKUpdatePasswordActivity.this, msg);
                            _loadingView.hide();
                            setEnabled(true);
                        }
                    });
                }

            }
        });
    }

    /**
     * Toggles all five interactive views together. Re-enabling turns the submit button on
     * regardless of field lengths; the six-character rule is applied again only on the next text
     * change.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _oldPasswordEt.setEnabled(enabled);
        _newPasswordEt.setEnabled(enabled);
        _copyPasswordEt.setEnabled(enabled);
    }
}

/*
 * Handles the verification-code step for a phone number passed in the intent. Code type 1
 * registers a new account with a password, type 3 confirms a phone binding, and type 2 checks the
 * code and then opens the password reset screen. The type sets the labels, whether the password
 * row is visible, the rule that enables the action button, and which MKUsersManager call that
 * button makes. While a request runs, the loading view is shown and setEnabled(false) locks input,
 * and each callback path hides the view and unlocks input again. After a code is sent
 * successfully, countdown keeps the get-code link disabled for 60 seconds.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKCodeLoginActivity extends MKBaseActivity {

	Button _backBtn;
	EditText _codeEt;
	EditText _passwordEt;
	Button _loginBtn;
	TextView _getCodeTv;
	TextView _phoneDescTv;
	MKLoadingView _loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MKResourceHelper.
				getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_codelogin_layout"));
		_backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				"mk_back_btn"));
		_loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				"mk_green_btn"));
		_codeEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				"mk_code_et"));
		_passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				"mk_password_et"));
		_getCodeTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				"mk_getcode_tv"));
		_phoneDescTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				"mk_phoneDesc_tv"));
		View pwdLayout = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				"mk_password_ll"));
		// The loading view is hidden at start and shown only while a request is in flight.
		_loadingView = new MKLoadingView(this);
		_loadingView.hide();
		// Starts disabled; only the text watchers below turn it on once enough input has been
		// typed.
		_loginBtn.setEnabled(false);
		// Defaults to 0 when the extra is absent. No branch below matches 0 or another unknown
		// value, so the layout's own texts and visibility stay in place.
		final int codeType = getIntent().getIntExtra(MKMacro.MK_CodeType, 0);
		final String phone = getIntent().getStringExtra("phone");

		if (codeType == 1) {
			_phoneDescTv.setText("即将登陆到手机号：" + phone);
			_loginBtn.setText("注册");
			pwdLayout.setVisibility(View.VISIBLE);

		} else if (codeType == 3) {
			_phoneDescTv.setText("即将绑定到手机号：" + phone);
			_loginBtn.setText("绑定");
			pwdLayout.setVisibility(View.GONE);

		} else if (codeType == 2) {
			_phoneDescTv.setText("即将找回用户：" + phone);
			_loginBtn.setText("验证");
			pwdLayout.setVisibility(View.GONE);
		}
		// Type 1 needs both the code and the password to be at least 6 characters; other types
		// need only the code. For example, a 6-digit code with a 5-character password leaves the
		// button off for type 1 but turns it on for type 3.
		_codeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (codeType == 1) {
					if ((s.toString().length() >= 6) && (_passwordEt.getText().length() >= 6)) {
						_loginBtn.setEnabled(true);
					} else {
						_loginBtn.setEnabled(false);
					}
				} else {
					if (s.toString().length() >= 6) {
						_loginBtn.setEnabled(true);
					} else {
						_loginBtn.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Mirrors the code watcher with the two fields swapped; for types other than 1, this
		// field's length alone sets the button.
		_passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (codeType == 1) {
					if ((s.toString().length() >= 6) && (_codeEt.getText().length() >= 6)) {
						_loginBtn.setEnabled(true);
					} else {
						_loginBtn.setEnabled(false);
					}
				} else {
					if (s.toString().length() >= 6) {
						_loginBtn.setEnabled(true);
					} else {
						_loginBtn.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The code type is passed back so the phone entry screen reopens in the same mode.
				// Finishing first keeps this screen off the back stack.
				Intent intent = new Intent(MKCodeLoginActivity.this, MKPhoneLoginActivity.class);
				intent.putExtra(MKMacro.MK_CodeType, codeType);
				MKCodeLoginActivity.this.finish();
				MKCodeLoginActivity.this.startActivity(intent);
				MKUIUtils.backViewAnim(MKCodeLoginActivity.this);
			}
		});

		_getCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saved because setEnabled(true) in both callbacks turns the login button on
				// regardless of input; restoring this value keeps the state set by the length
				// rule.
				final boolean loginEnabled = _loginBtn.isEnabled();
				_loadingView.show();
				setEnabled(false);
				MKUsersManager.getVerifyCode(phone, codeType, new MKCallback.IMKGetVerifyCodeCallback() {
					@Override
					public void getVerifyCodeSuccess() {
						_loadingView.hide();
						setEnabled(true);
						_loginBtn.setEnabled(loginEnabled);
						MKUIUtils.showToast(MKCodeLoginActivity.this, "获取验证码成功");
						// The 60-second lock on the get-code link starts only after a successful
						// send; a failure leaves the link clickable at once.
						countdown(60);
					}

					@Override
					public void managerFail(String msg) {
						MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
						_loadingView.hide();
						setEnabled(true);
						_loginBtn.setEnabled(loginEnabled);
					}
				});
			}
		});

		_loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed before sending, although the watchers checked the untrimmed length, so a
				// code padded with spaces can enable the button.
				final String code = _codeEt.getText().toString().trim();
				_loadingView.show();
				setEnabled(false);
				if (codeType == 1) {
					final String password = _passwordEt.getText().toString().trim();
					// Registers with an empty username, the phone number, and the typed password.
					// On success the response is handled like a normal login and the user is
					// reported to the SDK callback.
					MKUsersManager.registerUser("", password, phone, code, 2, new MKCallback.IMKLoginCallback() {
						@Override
						public void loginSuccess(MKUsersResponse usersRespone) {
							_loadingView.hide();
							setEnabled(true);
							MKUser _user = new MKUser();
							_user.setUsername(usersRespone.getUsername());
							_user.setUserId(usersRespone.getUserId());
							_user.setAccessToken(usersRespone.getAccessToken());
							_user.setToken(usersRespone.getToken());
							if (MKSDK.getInstance().getSdkLoginCallback() != null) {
								MKSDK.getInstance().setCurrentUser(_user);
								MKSDK.getInstance().getSdkLoginCallback().loginSuccess(_user);
							}
							MKUIUtils.showToast(MKCodeLoginActivity.this, "登陆成功");
							// The phone number is stored as the username for later automatic or
							// pre-filled logins.
							MKUsersManager.saveLoginInfo(MKCodeLoginActivity.this, phone, password);
							MKCodeLoginActivity.this.finish();
						}

						@Override
						public void managerFail(String msg) {
							MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
							_loadingView.hide();
							setEnabled(true);
							if (MKSDK.getInstance().getSdkLoginCallback() != null) {
								MKSDK.getInstance().getSdkLoginCallback().loginFail(msg);
							}
						}
					});
				} else if (codeType == 3) {
					// Binding and password reset both use verifyCode and differ only in the method
					// constant passed to it.
					MKUsersManager.verifyCode(phone, code, MKMacro.MK_BINDPHONEVERIFY_METHOD, new MKCallback.IMKVerifyCodeCallback() {
						@Override
						public void verifyCodeSuccess() {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, "绑定成功");
							MKCodeLoginActivity.this.finish();
						}

						@Override
						public void managerFail(String msg) {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
						}
					});
				} else if (codeType == 2) {
					MKUsersManager.verifyCode(phone, code, MKMacro.MK_RESETPASSWORDEVERIFY_METHOD, new MKCallback.IMKVerifyCodeCallback() {
						@Override
						public void verifyCodeSuccess() {
							_loadingView.hide();
							setEnabled(true);

							// The verified code and phone are passed forward in extras together
							// with the code type.
							Intent intent = new Intent(MKCodeLoginActivity.this, MKResetPasswordActivity.class);
							intent.putExtra(MKMacro.MK_CodeType, codeType);
							intent.putExtra("code", code);
							intent.putExtra("phone", phone);
							// Finishing before starting the reset screen means pressing back there
							// does not return to this code screen.
							MKCodeLoginActivity.this.finish();
							MKCodeLoginActivity.this.startActivity(intent);
							MKUIUtils.pushViewAnim(MKCodeLoginActivity.this);
						}

						@Override
						public void managerFail(String msg) {
							_loadingView.hide();
							setEnabled(true);
							MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
						}
					});
				}
			}
		});

	}

	/**
	 * Locks or unlocks the back button, action button and both inputs. The get-code link is not
	 * touched here because countdown controls it.
	 */
	private void setEnabled(boolean enable) {
		_backBtn.setEnabled(enable);
		_loginBtn.setEnabled(enable);
		_codeEt.setEnabled(enable);
		_passwordEt.setEnabled(enable);
	}

	/**
	 * Re-posts itself every 1000 ms with one second less. countdown(60) shows 60 down to 1, and
	 * the call with 0 restores the link text and enables it again, about 60 seconds later.
	 */
	private void countdown(final int second) {
		if (second == 0) {
			_getCodeTv.setText("获取验证码");
			_getCodeTv.setEnabled(true);
		} else {
			_getCodeTv.setText(second+"秒后再获取");
			_getCodeTv.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					countdown(second - 1);
				}
			}, 1000);
		}
	}
}

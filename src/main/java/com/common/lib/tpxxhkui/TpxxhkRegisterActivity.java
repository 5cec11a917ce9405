/*
 * Drives a sign-up screen. It checks the protocol box and the typed name and passwords, posts them
 * to sdk/register, and on success stores the session, reports the login and closes both itself and
 * the login activity. launch opens it for a result with request code 1002 and stores the caller as
 * the shared context. A successful registration answers with result code 1004, carrying the raw
 * server response. The language chosen in gameGetExtraParams is only used to build the
 * service-protocol link.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.model.UserRecord;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.ActivityCollector;
import com.common.lib.utils.AndroidCommentUtils;
import com.common.lib.utils.BeanParser;
import com.common.lib.utils.BindMobileUtils;
import com.common.lib.utils.ErrorSubmitUtils;
import com.common.lib.utils.FirebaseUtils;
import com.common.lib.utils.LanguageUtils;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.LoginReportUtils;
import com.common.lib.utils.PhoneRecordUtils;
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;
import com.common.lib.utils.TpxxhkAnalyticsUtils;
import com.common.lib.tpxxhkweb.TpxxhkWebViewActivity;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;

import java.util.Map;

/**
 * @name 注册页面
 */
public class TpxxhkRegisterActivity extends TpxxhkBaseActivity {

    private ImageView identifyCodeImage;
    private String username;
    private String password;
    private String confirmPassword;
    private EditText confirmPasswordInput;
    private ImageView passwordToggle;
    private EditText passwordInput;
    private TextView registerButton;
    private EditText usernameInput;
    private CheckBox protocolCheckBox;
    private TextView protocolText;
    private View randomGenerateView;
    private RelativeLayout backLayout;
    private View selectView;
    private String language;

    @Override
    protected void gameLoadViewLayout() {
        this.setContentView("activity_sdk_registerwqqq");
    }

    @Override
    protected void findViewById() {
        identifyCodeImage = (ImageView) this.findViewById("iv_identify_code");
        confirmPasswordInput = (EditText) this.findViewById("et_user_psd2");
        passwordToggle = (ImageView) this.findViewById("iv_vpsd");
        passwordInput = (EditText) this.findViewById("et_user_psd");
        registerButton = (TextView) this.findViewById("tv_register");
        usernameInput = (EditText) this.findViewById("et_user_name");
        protocolCheckBox = (CheckBox) this.findViewById("cb_protocol");
        protocolText = (TextView) this.findViewById("tv_service_protocol");
        randomGenerateView = this.findViewById("view_random_generate");
        this.findViewById("iv_login_back");
        backLayout = (RelativeLayout) this.findViewById("iv_login_back_rl");
        selectView = this.findViewById("fr_select");
    }

    @Override
    protected void gameGetExtraParams() {
        // Language comes from the saved setting, or from the system language when none is saved. A
        // saved "en" is widened to "en_US" and other values pass through unchanged; for example,
        // "en" gives "?language=en_US" on the protocol link.
        if (TextUtils.isEmpty(LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext()))) {
            language = LanguageUtils.getSystemLanguage();
        } else {
            language = LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext());
            if (language.equals("en")) {
                language = "en_US";
            }

        }
    }

    @Override
    protected void gameProcessLogic() {
    }

    @Override
    protected void gameSetListener() {
        identifyCodeImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        randomGenerateView.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    /**
     * 注册
     */
    private void register() {
        try {
            // The progress dialog is shown before the request. Each callback path then either
            // switches it to a result state or dismisses it.
            ErrorDialogHelper.show(this);
            Map<String, String> map = RequestParams.create();
            map.put("name", username);
            map.put("password", password);
            map.put("password_2", confirmPassword);
            // The channel value 3 matches the "3" saved as login_type on success.
            map.put("channel_id", "3");
            HttpApi.post("sdk/register", map, new ResponseCallback() {
                @Override
                public void onResponseData(String result) {
                    LogUtils.e("请求结果", "sdk/register");
                    final UserRecord userRecord = BeanParser.parseUserRecord(result);
                    // Success needs a parsed record, a data part and code 1. Anything else
                    // dismisses the dialog and shows the server message, or a network-error string
                    // when parsing returned null.
                    if (userRecord != null && userRecord.getData() != null && userRecord.getCode() == 1) {
                        PhoneRecordUtils.savePhoneRecord(mContext, userRecord, password);
                        FirebaseUtils.getFirebaseToken(mContext, userRecord.getData().getToken());

                        // Account, password and login type are stored for later logins. The raw
                        // response is kept under key_login_res, and the token is stored only when
                        // non-null.
                        SharedPreferenceUtil.savePreference(TpxxhkRegisterActivity.this, "account", username);
                        SharedPreferenceUtil.savePreference(TpxxhkRegisterActivity.this, "psd", password);
                        SharedPreferenceUtil.savePreference(TpxxhkRegisterActivity.this, "login_type", 3 + "");

                        TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(userRecord.getData());
                        SharedPreferenceUtil.savePreference(TpxxhkRegisterActivity.this, "key_login_res", result);

                        if (userRecord.getData().getToken() != null) {
                            SharedPreferenceUtil.savePreference(TpxxhkRegisterActivity.this, "token", userRecord.getData().getToken());
                        }
                        SharedPreferenceUtil.savePreference(TpxxhkRegisterActivity.this, "token_expire", userRecord.getData().getTokenExpire());
                        if (TpxxhkDataStore.getInstance().getAppLoginListener() != null) {
                            // The host app's listener, when one is set, receives the new session's
                            // token and user id, with 0 as the third argument.
                            TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(userRecord.getData().getToken(), userRecord.getData().getUserId(), 0);
                        }
                        TpxxhkAnalyticsUtils.getInstance().loginDay(mContext, userRecord.getData().getLoginDay());
                        TpxxhkAnalyticsUtils.getInstance().complete_registration(mContext, "Platform");
                        Intent intent = new Intent();
                        intent.putExtra("success_message_login", result);
                        // Result code 1004, with the raw response under success_message_login,
                        // reaches the activity that called launch, whose request code is 1002.
                        setResult(1004, intent);
                        // Follow-up screens and reports wait until the success dialog closes. The
                        // announcement opens only when the notice URL is non-empty and the guide
                        // only when guideFlag is 1; then the login activity and this screen are
                        // finished.
                        ErrorDialogHelper.showResult(ErrorDialogHelper.STATE_SUCCESS, new ErrorDialogHelper.DismissCallback() {
                            @Override
                            public void dismiss() {
                                if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUrlData().getNoticeUrl())) {
                                    TpxxhkAnnouncementActivity.start(mContext);
                                }
                                if (1 == TpxxhkDataStore.getInstance().getUserInfo().getGuideFlag()) {
                                    TpxxhkGuideActivity.start(mContext);
                                }
                                BindMobileUtils.requestBindMobile(userRecord.getData().getToken(), mContext);
                                AndroidCommentUtils.requestAndroidComment(mContext, userRecord.getData().getToken());

                                LoginReportUtils.report(mContext, userRecord.getData().getToken(), userRecord.getData().getUserId());

                                ActivityCollector.getInstance().finishActivity(TpxxhkLoginActivity.class);
                                TpxxhkRegisterActivity.this.finish();

                            }
                        });

                    } else {
                        ErrorDialogHelper.dismiss();
                        Toast.makeText(mContext, userRecord != null ? userRecord.getMsg() : getString(R.string.tpxxhk_network_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureData(int code, String errStr) {
                    // Transport failures show the failure state and the error text. The code and
                    // text also go to the host app's listener when one is set.
                    ErrorDialogHelper.showResult(ErrorDialogHelper.STATE_FAILURE);
                    LogUtils.e("请求结果", errStr);
                    Toast.makeText(TpxxhkRegisterActivity.this, errStr, Toast.LENGTH_SHORT).show();
                    if (TpxxhkDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginFailed(code, errStr);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is reported under the tag
            // "register" rather than crashing the click handler.
            ErrorSubmitUtils.submitError(e.getMessage(), "register");
        }
    }

    /**
     * 校验用户输入的信息
     */
    private void validateInput() {
        // Checks run in a fixed order and only the first failure is shown: empty name, empty
        // password, name under 6 characters, password under 6, empty confirmation, then mismatch.
        // For example, name "abc" with password "123456" shows login_account_less6, and "abcdef"
        // against "abcdeg" shows login_psd_not_equals.
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();

        int failStringResId;
        if (TextUtils.isEmpty(username)) {
            failStringResId = R.string.login_account_null;
        } else if (TextUtils.isEmpty(password)) {
            failStringResId = R.string.login_psd_null;
        } else if (username.length() < 6) {
            failStringResId = R.string.login_account_less6;
        } else if (password.length() < 6) {
            failStringResId = R.string.login_psd_less6;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            failStringResId = R.string.login_psd_null;
        } else if (password.equals(confirmPassword)) {
            //两次密码一致，发起注册
            register();
            // Only this branch skips the toast below; every other branch sets a message id.
            return;
        } else {
            failStringResId = R.string.login_psd_not_equals;
        }
        Toast.makeText(this, failStringResId, Toast.LENGTH_SHORT).show();
    }

    public static void launch(Activity activity) {
        // A null activity is ignored. Otherwise it is saved as the shared context, which the
        // ll_login branch later uses to reopen login.
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxhkRegisterActivity.class);
            TpxxhkDataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1002 pairs with the result code 1004 set after a successful
            // registration.
            activity.startActivityForResult(intent, 1002);
        }
    }

    /**
     * The empty body discards the system back key, so the screen closes only through the back
     * layout or a successful registration.
     */
    @Override
    public void onBackPressed() {
        // do nothing (禁止返回键)
    }

    @Override
    public void onClick(View v) {
        // This check stands apart from the else-if chain below, so a register tap also runs
        // through that chain but matches none of its ids.
        if (v.getId() == ResourceUtils.getId(this, "tv_register")) {
            //判断阅读协议是否勾选
            if (protocolCheckBox.isChecked()) {
                validateInput();
            } else {
                Toast.makeText(TpxxhkRegisterActivity.this, R.string.Please_agree_to_the_privacy_agreement, Toast.LENGTH_LONG).show();
            }
        }
        if ((v.getId() == ResourceUtils.getId(this, "ll_login"))) {
            TpxxhkLoginActivity.launch((Activity) TpxxhkDataStore.getInstance().getContext());
        } else if (v.getId() == ResourceUtils.getId(this, "view_random_generate")) {
            //随机生成按钮，点击不做处理
        } else if (v.getId() == ResourceUtils.getId(this, "tv_service_protocol")) {
            //这是服务协议界面按钮，跳转到WebViewActivity
            new TpxxhkWebViewActivity.WebViewBuilder().setContext(mContext).setUrl(TpxxhkDataStore.getInstance().getUrlData().getProtocolUrl() + "?language=" + language).start();
        } else if (v.getId() == ResourceUtils.getId(mContext, "iv_login_back_rl")) {
            //返回键，回到登录界面
            TpxxhkLoginActivity.launch(this);
            // Passing 0 for both animations removes the transition when switching back to login.
            overridePendingTransition(0, 0);
            finish();
        } else if (v.getId() == ResourceUtils.getId(mContext, "fr_select")) {
            //这是密码明文密文展示的标识
            passwordToggle.setSelected(!passwordToggle.isSelected());
            //设置展示密码方式  分为隐藏和展示
            if (passwordToggle.isSelected()) {
                //设置为展示
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //设置为隐藏
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }


        }

    }

}

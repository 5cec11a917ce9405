/*
 * Drives the SDK sign-in screen, which offers four ways to log in: name and password against
 * sdk/login, Google sign-in, Facebook sign-in, and a guest account created through
 * sdk/getNameByDevice and sdk/register. When a path succeeds, it marks the shared TpxxhkDataStore
 * as logged in, stores the server response, token and a password in SharedPreferences under fixed
 * keys, and tells the host app's login listener. It then runs the announcement, guide, comment,
 * bind-mobile and login-report follow-ups and finishes the activity. Past accounts are kept as a
 * PhoneRecord list under "selectphone"; its first record prefills the inputs, and the whole list
 * backs a drop-down popup for picking or removing entries. Google and Facebook results arrive
 * through onActivityResult, which hands them to the LoginCommonApi helper created in
 * gameProcessLogic.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.callback.ErrorCallback;
import com.common.lib.callback.ListCallback;
import com.common.lib.callback.LoginCallback;
import com.common.lib.model.PhoneRecord;
import com.common.lib.model.UserRecord;
import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbase.TpxxhkBaseCommonApi;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;
import com.common.lib.tpxxhkweb.TpxxhkWebViewActivity;
import com.common.lib.utils.AndroidCommentUtils;
import com.common.lib.utils.BeanParser;
import com.common.lib.utils.BindMobileUtils;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.ErrorSubmitUtils;
import com.common.lib.utils.FirebaseUtils;
import com.common.lib.utils.LanguageUtils;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.LoginReportUtils;
import com.common.lib.utils.PhoneRecordUtils;
import com.common.lib.utils.RandomUtils;
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;
import com.common.lib.utils.TpxxhkAnalyticsUtils;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies mContext, the resource-name lookups findViewById(String) and
 * setContentView(String), and the click-listener role used by setOnClickListener(this). Fields
 * filled in one hook (views, popup, loginHelper) are read by the other hooks and by onClick, so
 * each of those fields must be assigned before a click can reach it.
 */
public class TpxxhkLoginActivity extends TpxxhkBaseActivity {

    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;
    private View registerView;
    private TextView forgotPasswordText;
    /**
     * Drop-down of stored accounts, built once in gameGetExtraParams from the list read at that
     * moment.
     */
    private AccountListPopup<PhoneRecord> accountPopup;
    /**
     * Trimmed input captured by attemptLogin. loginWithAccount sends these values, and its
     * response handler saves the same values, so they must be set before the request is made.
     */
    private String accountName;
    private String password;
    /**
     * Copies of the first stored record's account and password, taken by fillAccountFromList.
     */
    private String savedAccount;
    private String savedPassword;
    private View accountListButton;
    private View loginView;
    private LinearLayout visitorLoginButton;
    private LinearLayout googleLoginButton;
    private LinearLayout facebookLoginButton;
    private ImageView passwordVisibleIcon;
    private TextView serviceProtocolText;
    /**
     * Tapping this view flips passwordVisibleIcon's selected state, and that state decides whether
     * the password is masked.
     */
    private View passwordToggle;
    /**
     * Language code appended to the service-protocol URL; gameGetExtraParams computes it.
     */
    private String language;

    /**
     * Stored accounts shared by fillAccountFromList and the popup's item click. It is reloaded in
     * onNewIntent and after a Facebook sign-in, and fillAccountFromList treats null and empty the
     * same.
     */
    private List<PhoneRecord> accountList = null;
    /**
     * Records whether the account popup is open so the list button can toggle it. The dismiss,
     * item-click and remove callbacks all set it back to false.
     */
    private Boolean popupShowing = false;
    /**
     * Wraps the Google and Facebook flows; created in gameProcessLogic and needed by the Google
     * and Facebook buttons and by onActivityResult.
     */
    private LoginCommonApi loginHelper;

    private String googlePassword;
    private String fastPassword;
    private String facebookUserId;
    /**
     * Starts as a random number picked when the activity instance is created. A Facebook sign-in
     * replaces it with a stored record's password when one matches the Facebook user id.
     */
    private String facebookPassword = RandomUtils.randomNumber() + "";
    private List<PhoneRecord> savedAccounts = null;

    /**
     * Opens the login screen from a host activity. A null activity does nothing.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxhkLoginActivity.class);
            // Keeps the caller as the data store's context; the register button and the language
            // lookup read it back later.
            TpxxhkDataStore.getInstance().setContext(activity);
            // CLEAR_TOP removes any activities above an existing instance of this screen in the
            // task; the result comes back to the caller under request code 1002.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    /**
     * Finishes a Google sign-in once its intent comes back. The account is exchanged with the
     * backend through loginHelper, and the user is then logged in the same way as the other paths.
     */
    private void handleGoogleSignInResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        savedAccounts = SharedPreferenceUtil.getSelectBean(this.mContext, "selectphone");
        // Reuses the password saved by an earlier successful Google login so the backend account
        // keeps the same credentials. A random number is used only when none is saved.
        this.googlePassword = (String) SharedPreferenceUtil.getPreference(this.mContext, "google_psw", "");
        if (TextUtils.isEmpty(this.googlePassword)) {
            this.googlePassword = RandomUtils.randomNumber() + "";
        }

        try {
            // The Play services Task throws ApiException here when sign-in failed or was
            // cancelled, which sends control to the catch block below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // The "1" and googlePassword are passed through to the helper's backend request
            // unchanged.
            this.loginHelper.tpxxhkfirebaseAuthWithGoogle(account, new ErrorCallback() {
                @Override
                public void onError(final int code, final String msg) {
                    ErrorDialogHelper.showState(ErrorDialogHelper.STATE_FAILURE);
                    Toast.makeText(TpxxhkLoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                    if (TpxxhkDataStore.getInstance() != null && TpxxhkDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }

                }

                @Override
                public void onResult(final String result) {
                    final UserRecord userRecord = BeanParser.parseUserRecord(result);
                    ErrorDialogHelper.DismissListener finishListener;
                    // Success requires a parsed record, non-null user info and server code 1.
                    // Anything else goes to the else branch.
                    if (userRecord != null && userRecord.getUserInfo() != null && userRecord.getCode() == 1) {
                        FirebaseUtils.getFirebaseToken(mContext, userRecord.getUserInfo().getToken());
                        PhoneRecordUtils.savePhoneRecord(mContext, userRecord, googlePassword);
                        if (userRecord != null && userRecord.getUserInfo() != null) {
                            TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(userRecord.getUserInfo());
                            SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "key_login_res", result);
                            if (userRecord.getUserInfo().getToken() != null) {
                                SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "token", userRecord.getUserInfo().getToken());
                            }

                            SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "token_expire", userRecord.getUserInfo().getTokenExpire());
                        }

                        // The last argument to onLoginSuccess is 0 when the server's new-user flag
                        // is 1, and 1 otherwise. For example, a first-time Google user with flag 1
                        // is reported with 0 and also counted as a completed registration.
                        if (userRecord != null && userRecord.getUserInfo() != null && userRecord.getUserInfo().getNewUserFlag() == 1) {
                            TpxxhkAnalyticsUtils.getInstance().complete_registration(mContext, "Google");
                            TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId(), 0);
                        } else {
                            TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId(), 1);
                        }

                        TpxxhkAnalyticsUtils.getInstance().loginDay(mContext, userRecord.getUserInfo().getLoginDay());
                        // google_psw is written only after a successful login, so a failed attempt
                        // leaves the earlier saved password in place.
                        SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "google_psw", googlePassword);
                        // The follow-ups and finish() run only after the success dialog is
                        // dismissed, so the user sees the result first.
                        finishListener = new ErrorDialogHelper.DismissListener() {
                            @Override
                            public void dismiss() {
                                if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                    TpxxhkAnnouncementActivity.start(mContext);
                                }

                                if (1 == TpxxhkDataStore.getInstance().getUserInfo().getGuideFlag()) {
                                    TpxxhkGuideActivity.start(mContext);
                                }

                                AndroidCommentUtils.requestAndroidComment(mContext, userRecord.getUserInfo().getToken());
                                BindMobileUtils.requestBindMobile(userRecord.getUserInfo().getToken(), mContext);
                                LoginReportUtils.report(mContext, userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId());
                                TpxxhkLoginActivity.this.finish();
                            }
                        };
                    } else {
                        // A failed parse reports code 0 and the network-error string; otherwise
                        // the server's own code and message are reported. Returning here skips the
                        // success dialog.
                        onError(userRecord != null ? userRecord.getCode() : 0, userRecord != null ? userRecord.getMessage() : getString(R.string.tpxxhk_network_error));
                        return;
                    }

                    ErrorDialogHelper.showState(ErrorDialogHelper.STATE_SUCCESS, finishListener);
                }
            }, "1", this.googlePassword);
        } catch (ApiException e) {
            // Sign-in failures are shown to the user, and the exception message is submitted under
            // the "google_login" tag.
            Toast.makeText(this, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            ErrorDialogHelper.showState(ErrorDialogHelper.STATE_FAILURE);
            ErrorSubmitUtils.submitError(e.getMessage(), "google_login");
        }

    }

    /**
     * Sends accountName and password to sdk/login with the given channel. A loading dialog stays
     * up until the response turns it into a success state, a failure state or a toast.
     */
    private void loginWithAccount(final String channel) {
        try {
            ErrorDialogHelper.showLoading(this);
            HashMap<String, String> params = RequestParams.create();
            params.put("name", accountName);
            params.put("password", password);
            params.put("channel", channel);
            params.put("channel_id", "3");
            HttpApi.post("sdk/login", params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onResponseData(String response) {

                    try {
                        LogUtils.e("请求结果", "sdk/login response received");
                        final UserRecord userRecord = BeanParser.parseUserRecord(response);
                        // The same success test as the other paths: parsed record, user info
                        // present, code 1.
                        if (userRecord != null && userRecord.getUserInfo() != null && userRecord.getCode() == 1) {
                            // Saves the credentials both as a PhoneRecord and under the "account",
                            // "psd" and "login_type" keys, so later screens can read the last
                            // account login.
                            PhoneRecordUtils.savePhoneRecord(mContext, userRecord, password);
                            SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "account", accountName);
                            SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "psd", password);
                            SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "login_type", "3");
                            TpxxhkAnalyticsUtils.getInstance().loginDay(mContext, userRecord.getUserInfo().getLoginDay());
                            FirebaseUtils.getFirebaseToken(mContext, userRecord.getUserInfo().getToken());
                            if (userRecord != null && userRecord.getUserInfo() != null) {
                                TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(userRecord.getUserInfo());
                                SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "key_login_res", response);
                                if (userRecord.getUserInfo().getToken() != null) {
                                    SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "token", userRecord.getUserInfo().getToken());
                                }

                                SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "token_expire", userRecord.getUserInfo().getTokenExpire());
                            }
                            // Unlike the Google and Facebook paths, the host listener is told of
                            // success only when the dialog is dismissed, and only if a listener is
                            // registered.
                            ErrorDialogHelper.showState(ErrorDialogHelper.STATE_SUCCESS, new ErrorDialogHelper.DismissListener() {
                                @Override
                                public void dismiss() {
                                    if (TpxxhkDataStore.getInstance().getAppLoginListener() != null) {

                                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId(), 0);
                                    }
                                    if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                        TpxxhkAnnouncementActivity.start(mContext);
                                    }
                                    if (1 == TpxxhkDataStore.getInstance().getUserInfo().getGuideFlag()) {
                                        TpxxhkGuideActivity.start(mContext);
                                    }
                                    AndroidCommentUtils.requestAndroidComment(mContext, userRecord.getUserInfo().getToken());
                                    BindMobileUtils.requestBindMobile(userRecord.getUserInfo().getToken(), mContext);
                                    LoginReportUtils.report(mContext, userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId());
                                    TpxxhkLoginActivity.this.finish();
                                }
                            });
                        } else {
                            // A rejected login hides the dialog and shows the server message, or
                            // the network-error text when the response could not be parsed.
                            ErrorDialogHelper.hide();
                            Toast.makeText(mContext, userRecord != null ? userRecord.getMessage() : getString(R.string.tpxxhk_network_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailureData(int code, String msg) {
                    // A transport failure shows the failure state and passes the code and message
                    // to the host listener if one is set.
                    ErrorDialogHelper.showState(ErrorDialogHelper.STATE_FAILURE);
                    LogUtils.e("请求结果", msg);
                    if (TpxxhkDataStore.getInstance().getAppLoginListener() != null) {

                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are submitted under the
            // "login" tag.
            ErrorSubmitUtils.submitError(e.getMessage(), "login");
        }

    }

    /**
     * Returns true, after a toast, when the data store already holds a logged-in session; callers
     * stop in that case.
     */
    private boolean checkAlreadyLoggedIn() {
        if (TpxxhkDataStore.getInstance().isLogin()) {
            Toast.makeText(this, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Runs the Facebook SDK login through loginHelper, then exchanges its result with the backend
     * through tpxxhkfbTokenSign.
     */
    private void loginWithFacebook() {
        try {
            if (checkAlreadyLoggedIn()) {
                return;
            }

            loginHelper.tpxxhkfacebookLogin(this, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResult result) {
                    LogUtils.e("登陆成功--->", "facebook access token received");
                    ErrorDialogHelper.showLoading(TpxxhkLoginActivity.this);
                    // Looks for a stored record whose user id equals the id saved under "fb_login"
                    // at the last Facebook login; a match supplies the password used before.
                    accountList = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                    facebookUserId = (String) SharedPreferenceUtil.getPreference(mContext, "fb_login", "");
                    LogUtils.e("PurewhiteSDKLoginActivity", "onSuccess:" + " fbuserid " + facebookUserId);
                    if (accountList != null && accountList.size() > 0) {
                        for (int i = 0; i < accountList.size(); i++) {
                            PhoneRecord record = accountList.get(i);
                            // facebookUserId defaults to an empty string, so equals() is never
                            // called on null. If no record matches, facebookPassword keeps its
                            // random starting value.
                            if (facebookUserId.equals(record.getUserId())) {
                                LogUtils.e("PurewhiteSDKLoginActivity", "onSuccess:" + " 找到对应用户 " + record.getUserId());
                                facebookPassword = record.getPassword();
                                break;
                            }
                        }
                    }

                    // "2" and facebookPassword go to the helper's backend request unchanged.
                    loginHelper.tpxxhkfbTokenSign(new ErrorCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            Toast.makeText(TpxxhkLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if (TpxxhkDataStore.getInstance() != null && TpxxhkDataStore.getInstance().getAppLoginListener() != null) {
                                TpxxhkDataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                            }

                            ErrorDialogHelper.hide();
                        }

                        @Override
                        public void onResult(final String result) {
                            final UserRecord userRecord = BeanParser.parseUserRecord(result);
                            ErrorDialogHelper.DismissListener finishListener;
                            if (userRecord != null && userRecord.getUserInfo() != null && userRecord.getCode() == 1) {
                                FirebaseUtils.getFirebaseToken(mContext, userRecord.getUserInfo().getToken());
                                PhoneRecordUtils.savePhoneRecord(mContext, userRecord, facebookPassword);
                                if (userRecord != null && userRecord.getUserInfo() != null) {
                                    TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(userRecord.getUserInfo());
                                    SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "key_login_res", result);
                                    if (userRecord.getUserInfo().getToken() != null) {
                                        SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "token", userRecord.getUserInfo().getToken());
                                    }

                                    SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "token_expire", userRecord.getUserInfo().getTokenExpire());
                                }

                                if (userRecord != null && userRecord.getUserInfo() != null && userRecord.getUserInfo().getNewUserFlag() == 1) {
                                    TpxxhkAnalyticsUtils.getInstance().complete_registration(mContext, "FaceBook");
                                    TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId(), 0);
                                } else {
                                    TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId(), 1);
                                }

                                TpxxhkAnalyticsUtils.getInstance().loginDay(mContext, userRecord.getUserInfo().getLoginDay());
                                // Saves the backend user id and the password used, so the next
                                // Facebook login can find this account's record again.
                                SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "fb_login", userRecord.getUserInfo().getUserId());
                                SharedPreferenceUtil.savePreference(TpxxhkLoginActivity.this, "fb_psw", facebookPassword);
                                finishListener = new ErrorDialogHelper.DismissListener() {
                                    @Override
                                    public void dismiss() {
                                        if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                            TpxxhkAnnouncementActivity.start(mContext);
                                        }

                                        if (1 == TpxxhkDataStore.getInstance().getUserInfo().getGuideFlag()) {
                                            TpxxhkGuideActivity.start(mContext);
                                        }
                                        AndroidCommentUtils.requestAndroidComment(mContext, userRecord.getUserInfo().getToken());
                                        BindMobileUtils.requestBindMobile(userRecord.getUserInfo().getToken(), mContext);
                                        LoginReportUtils.report(mContext, userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId());
                                        TpxxhkLoginActivity.this.finish();
                                    }
                                };
                            } else {
                                // Falls back to onError: code 0 with the network-error text when
                                // parsing failed, otherwise the server's code and message.
                                onError(userRecord != null ? userRecord.getCode() : 0, userRecord != null ? userRecord.getMessage() : getString(R.string.tpxxhk_network_error));
                                return;
                            }

                            ErrorDialogHelper.showState(ErrorDialogHelper.STATE_SUCCESS, finishListener);
                        }
                    }, "2", facebookPassword);
                }

                @Override
                public void onLoginToken(String error) {
                    // The helper reports a Facebook SDK failure through onLoginToken; here it only
                    // shows a toast and logs the error.
                    Toast.makeText(TpxxhkLoginActivity.this, R.string.account_login_failure, Toast.LENGTH_SHORT).show();
                    LogUtils.d("facebook登陆失败", error);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(TpxxhkLoginActivity.this, R.string.account_login_cancel, Toast.LENGTH_SHORT).show();
                    LogUtils.d("facebook登陆失败", "取消登陆");
                }
            });
        } catch (Exception e) {
            ErrorSubmitUtils.submitError(e.getMessage(), "facebook_login");
        }

    }

    /**
     * Validates the typed credentials in order: account empty, password empty, account shorter
     * than 6, password shorter than 6. The first failing check shows its toast and stops.
     */
    private void attemptLogin() {

        accountName = this.accountInput.getText().toString().trim();
        password = this.passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(accountName)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Lengths are measured after trim(). For example, " abc12 " becomes "abc12", which has 5
        // characters and triggers login_account_less6.
        if (accountName.length() < 6) {
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        // "krw" is the channel value sent to sdk/login.
        loginWithAccount("krw");

    }

    /**
     * When an existing instance receives a new intent, this reloads the stored account list and
     * refills the inputs from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        accountList = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        fillAccountFromList();
    }

    /**
     * Puts the first stored record into the inputs. A null or empty list leaves the inputs as they
     * are, and a record with an empty account clears both fields. Because onResume calls this too,
     * typed text is replaced whenever stored records exist.
     */
    private void fillAccountFromList() {
        if (accountList != null && accountList.size() > 0) {
            PhoneRecord record = accountList.get(0);
            savedAccount = record.getAccount();
            savedPassword = record.getPassword();
            if (!TextUtils.isEmpty(savedAccount)) {
                accountInput.setText(savedAccount);
                passwordInput.setText(savedPassword);
            } else {
                accountInput.setText(null);
                passwordInput.setText(null);
            }
        }
    }

    /**
     * Without a call to super, the back key does nothing here. The screen is left only through a
     * login, the register or forgot-password buttons, or finish().
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called by the popup when an entry is deleted. It removes the record at position, saves the
     * shortened list back under "selectphone", then reloads it and prefills the inputs from its
     * first record, or clears them when none remain.
     */
    private ListCallback accountRemoveListener = new ListCallback() {
        @Override
        public void onListLoaded(int position, List<PhoneRecord> records) {
            if (records != null && records.size() > 0) {
                // position indexes the list the popup passed in. An empty or null list skips the
                // removal entirely.
                records.remove(position);
                SharedPreferenceUtil.putSelectBean(mContext, records, "selectphone");
                popupShowing = false;
                List<PhoneRecord> remaining = SharedPreferenceUtil.getSelectBean(TpxxhkLoginActivity.this, "selectphone");
                if (remaining != null && remaining.size() > 0) {
                    PhoneRecord first = remaining.get(0);
                    accountInput.setText(first.getAccount());
                    passwordInput.setText(first.getPassword());
                } else {
                    accountInput.setText(null);
                    passwordInput.setText(null);
                }
            }

        }
    };
    /**
     * Keeps popupShowing in step when the popup closes by any means, such as a touch outside it.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };
    /**
     * Copies the tapped record's account and password into the inputs. position is used as an
     * index into the accountList field.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            PhoneRecord record = accountList.get(position);
            String account = record.getAccount();
            String recordPassword = record.getPassword();
            accountInput.setText(account);
            passwordInput.setText(recordPassword);
        }
    };

    //游客登录
    public void silentLogin(final Context context) {

        // Asks the backend for a name tied to this device, then registers a guest account with it.
        // Any other outcome registers with an empty name, which registerGuest replaces with a
        // generated one.
        HttpApi.post("sdk/getNameByDevice", RequestParams.create(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求", "请求silentlogin: response: response   --> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");

                    // The device name is used only when the code is 1 and data is non-empty.
                    if (1 == code && !TextUtils.isEmpty(data)) {//有用户名返回
                        //注册游客
                        registerGuest(context, data);
                    } else {//无用户名返回
                        registerGuest(context, "");
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only printed, and no guest registration
                    // follows.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailureData(int code, String msg) {
                // A transport failure still continues to registration, using a generated name.
                registerGuest(context, "");
            }
        });
    }

    /**
     * Registers and logs in a guest account. An empty name becomes "NG" followed by a random
     * string, and the password saved under "psw_fast" is reused so the same device keeps the same
     * guest credentials.
     */
    public void registerGuest(final Context context, String name) {

        String savedFastPassword = (String) SharedPreferenceUtil.getPreference(mContext, "psw_fast", "");
        if (TextUtils.isEmpty(name)) {
            name = "NG" + RandomUtils.randomString();
        }
        // A new random number is drawn only when no guest password was saved before.
        fastPassword = TextUtils.isEmpty(savedFastPassword) ? (RandomUtils.randomNumber() + "") : savedFastPassword;
        try {
            ErrorDialogHelper.showLoading(mContext);
            HashMap<String, String> params = RequestParams.create();
            params.put("name", name);
            params.put("password", fastPassword);
            // password_2 repeats the password as the confirmation field that sdk/register expects.
            params.put("password_2", fastPassword);
            params.put("channel_id", "4");
            HttpApi.post("sdk/register", params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求结果直接玩", "sdk/register response received");
                    final UserRecord userRecord = BeanParser.parseUserRecord(response);
                    // Success here skips the success dialog: state is saved, the host listener is
                    // told, the follow-ups start and the activity finishes straight away.
                    if (userRecord != null && userRecord.getUserInfo() != null && userRecord.getCode() == 1) {
                        TpxxhkDataStore.getInstance().setLogin(true).setUserInfo(userRecord.getUserInfo());
                        PhoneRecordUtils.savePhoneRecord(mContext, userRecord, fastPassword);
                        SharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        SharedPreferenceUtil.savePreference(context, "token_expire", userRecord.getUserInfo().getTokenExpire());
                        SharedPreferenceUtil.savePreference(context, "psw_fast", fastPassword);
                        SharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        SharedPreferenceUtil.savePreference(context, "account", userRecord.getUserInfo().getUserName());
                        if (userRecord.getUserInfo().getToken() != null) {
                            LogUtils.e("PurewhiteSDKLoginActivity", "onResponseData: ---->  token 返回正常  ");
                            SharedPreferenceUtil.savePreference(context, "token", userRecord.getUserInfo().getToken());
                        }

                        SharedPreferenceUtil.savePreference(context, "token_expire", userRecord.getUserInfo().getTokenExpire());
                        // Guest logins are always reported with 1 as the last argument, and no
                        // null check is made on the host listener.
                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginSuccess(userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId(), 1);


                        if (!TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                            TpxxhkAnnouncementActivity.start(mContext);
                        }

                        if (1 == TpxxhkDataStore.getInstance().getUserInfo().getGuideFlag()) {
                            TpxxhkGuideActivity.start(mContext);
                        }

                        AndroidCommentUtils.requestAndroidComment(mContext, userRecord.getUserInfo().getToken());
                        BindMobileUtils.requestBindMobile(userRecord.getUserInfo().getToken(), mContext);
                        LoginReportUtils.report(mContext, userRecord.getUserInfo().getToken(), userRecord.getUserInfo().getUserId());

                        ErrorDialogHelper.hide();
                        TpxxhkLoginActivity.this.finish();
                    } else {
                        // A rejected registration hides the loading dialog and shows the server
                        // message, or the network-error text when parsing failed.
                        ErrorDialogHelper.hide();
                        Toast.makeText(mContext, userRecord != null ? userRecord.getMessage() : getString(R.string.tpxxhk_network_error), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailureData(int code, String msg) {
                    LogUtils.e("请求结果", msg);
                    ErrorDialogHelper.hide();
                    // Transport failures go to ErrorHandler and then to the host listener, if one
                    // is set.
                    ErrorHandler.handle(mContext);
                    if (TpxxhkDataStore.getInstance().getAppLoginListener() != null) {

                        TpxxhkDataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }

            });

        } catch (Exception e) {
            ErrorSubmitUtils.submitError(e.getMessage(), "register");
        }

    }

    /**
     * Views are looked up by resource name through the base class. The clickable ones are given
     * listeners in gameSetListener, and the two EditTexts are used by the fill, validation and
     * popup code.
     */
    @Override
    protected void findViewById() {
        this.passwordVisibleIcon = (ImageView) findViewById("iv_vpsd");
        this.passwordInput = (EditText) findViewById("et_user_psd");
        this.loginButton = (TextView) findViewById("tv_login");
        this.accountInput = (EditText) this.findViewById("et_user_name");
        CheckBox rememberPasswordBox = (CheckBox) this.findViewById("cb_remember_psd");
        this.registerView = findViewById("ll_register");
        this.forgotPasswordText = (TextView) this.findViewById("tv_forgot_psd");
        this.accountListButton = this.findViewById("iv_login_name_list");
        this.loginView = findViewById("login_view");
        RelativeLayout backLayout = (RelativeLayout) findViewById("iv_login_back_rl");
        this.visitorLoginButton = (LinearLayout) findViewById("visitor_login");
        this.googleLoginButton = (LinearLayout) findViewById("google_login");
        this.facebookLoginButton = (LinearLayout) findViewById("facebook_login");
        serviceProtocolText = (TextView) findViewById("tv_service_protocol");
        passwordToggle = findViewById("fr_select");
    }

    @Override
    protected void gameGetExtraParams() {
        // Reads the stored accounts before building the popup, so the popup starts with the list
        // as it is at this moment.
        accountList = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        this.accountPopup = new AccountListPopup<>(this, accountList, itemClickListener, accountRemoveListener);
        this.accountPopup.setOnDismissListener(dismissListener);

        // With no saved app language, the system language is used as is.
        if (TextUtils.isEmpty(LanguageUtils.getLanguage(mContext))) {
            language = LanguageUtils.getSystemLanguage();
            return;
        }

        // The saved language is read again through the data store's context. "en" becomes "en_US",
        // while any other code, such as "fr", is kept unchanged.
        language = LanguageUtils.getLanguage(TpxxhkDataStore.getInstance().getContext());
        if (!language.equals("en")) {
            return;
        }

        language = "en_US";
    }

    @Override
    protected void gameLoadViewLayout() {
        // Loads the layout by name through the base class.
        this.setContentView("activity_sdk_loginhwhw");
    }

    @Override
    protected void gameProcessLogic() {
        // Needs accountInput and passwordInput to be assigned, and accountList to be loaded for
        // any prefill to happen.
        fillAccountFromList();
        // Every Google and Facebook action, and onActivityResult, dereferences this helper.
        loginHelper = new LoginCommonApi(this);
    }

    @Override
    protected void gameSetListener() {
        // All listeners point to this activity, and onClick tells them apart by resource id.
        this.loginButton.setOnClickListener(this);
        this.registerView.setOnClickListener(this);
        this.forgotPasswordText.setOnClickListener(this);
        this.visitorLoginButton.setOnClickListener(this);
        this.facebookLoginButton.setOnClickListener(this);
        this.googleLoginButton.setOnClickListener(this);
        this.accountListButton.setOnClickListener(this);
        this.serviceProtocolText.setOnClickListener(this);
        this.passwordToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id is resolved by resource name on every tap. The checks are independent ifs, but a
        // view has only one id, so at most one branch runs.
        if (v.getId() == ResourceUtils.getId(this, "tv_login")) {
            if (TpxxhkDataStore.getInstance().isLogin()) {
                Toast.makeText(this, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
                return;
            }

            this.attemptLogin();
        }

        // The register screen is opened from the host context kept by launch. The zero transition
        // makes the swap happen with no animation, and this screen then finishes.
        if (v.getId() == ResourceUtils.getId(this, "ll_register")) {
            TpxxhkRegisterActivity.launch((Activity) TpxxhkDataStore.getInstance().getContext());
            overridePendingTransition(0, 0);
            this.finish();
        }

        if (v.getId() == ResourceUtils.getId(this, "iv_login_name_list")) {
            // Toggles the popup by the flag rather than by asking the popup, so every close path
            // must clear the flag.
            if (popupShowing) {
                popupShowing = false;
                if (this.accountPopup != null) {
                    this.accountPopup.dismiss();
                }
            } else {
                popupShowing = true;
                if (this.accountPopup != null) {
                    this.accountPopup.showAsDropDown(loginView);
                }
            }
        }

        if (v.getId() == ResourceUtils.getId(this, "google_login")) {
            if (TpxxhkDataStore.getInstance().isLogin()) {
                Toast.makeText(this, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
                return;
            }

            // The loading dialog stays up until handleGoogleSignInResult replaces it with a
            // success or failure state.
            ErrorDialogHelper.showLoading(this);
            // The Google client is initialised before sign-in starts; the result comes back
            // through onActivityResult under RC_SIGN_IN.
            this.loginHelper.tpxxhkinitGoogleLogin(this);
            this.loginHelper.googleLogin(this);
        }

        if (v.getId() == ResourceUtils.getId(this, "facebook_login")) {
            loginWithFacebook();
        }

        if (v.getId() == ResourceUtils.getId(this, "tv_forgot_psd")) {
            // Without URL data from the backend, the forgot-password and service-protocol screens
            // cannot be opened, and a device-not-active toast is shown instead.
            if (TpxxhkDataStore.getInstance().getUrlData() == null) {
                Toast.makeText(this, R.string.device_not_active, Toast.LENGTH_SHORT).show();
                return;
            }

            final Intent intent = new Intent(this, TpxxhkPasswordActivity.class);
            // Type "1" is passed to the password screen, and this activity then finishes.
            intent.putExtra("type", "1");
            this.startActivityForResult(intent, 1009);
            this.finish();
        }

        if (v.getId() == ResourceUtils.getId(mContext, "visitor_login")) {
            silentLogin(mContext);
        } else if (v.getId() == ResourceUtils.getId(this, "tv_service_protocol")) {
            if (TpxxhkDataStore.getInstance().getUrlData() == null) {
                Toast.makeText(this, R.string.device_not_active, Toast.LENGTH_SHORT).show();
                return;
            }
            // The protocol URL gets the language as a query parameter. For example, a saved "en"
            // produces a URL ending "?language=en_US".
            new TpxxhkWebViewActivity.WebViewBuilder()
                    .setContext(mContext).setUrl(TpxxhkDataStore.getInstance().getUrlData().getServiceProtocolUrl() + "?language=" + language)
                    .start();
        } else if (v.getId() == ResourceUtils.getId(mContext, "fr_select")) {
            // A selected icon shows the password as plain text, and an unselected icon masks it.
            passwordVisibleIcon.setSelected(!passwordVisibleIcon.isSelected());
            if (passwordVisibleIcon.isSelected()) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

    }

    /**
     * Every result goes to the Facebook callback manager first. Only the Google request code is
     * also handled as a Google sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.loginHelper.onFacebookResult(requestCode, resultCode, data);
        if (requestCode == TpxxhkBaseCommonApi.RC_SIGN_IN) {
            this.handleGoogleSignInResult(data);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the inputs from the accountList field each time the screen returns to the
        // foreground. The list itself is not re-read here.
        fillAccountFromList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

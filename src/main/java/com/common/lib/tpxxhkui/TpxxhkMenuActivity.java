/*
 * Shows the account menu: the user's name and login type, the bind state of each linked account
 * kind, and entry points to customer service, account switching, the privacy page and the bind
 * flows. On create it reads the stored token and asks sdk/getBindState for bind flags, which
 * restyle the bind labels and gate their clicks. Google binding runs through a sign-in intent
 * whose result comes back in onActivityResult. Facebook binding goes through the SDK callback
 * manager and FacebookLoginCallback, which reads this activity's token, userName and loginChannel
 * fields. A successful bind stores the returned token and closes the menu.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.entity.BindStateResponse;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbase.TpxxhkBaseCommonApi;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;
import com.common.lib.tpxxhkweb.TpxxhkServiceWorkorderActivity;
import com.common.lib.tpxxhkweb.TpxxhkWebViewActivity;
import com.common.lib.utils.BeanParser;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LanguageUtils;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxhkMenuActivity extends TpxxhkBaseActivity {

    /**
     * Points at the activity itself; it is package-visible so the Facebook callbacks can use it
     * for toasts and preferences, and onClick casts it back to Activity.
     */
    Context context = this;
    private LinearLayout customServiceLayout;
    private LinearLayout switchAccountLayout;
    private TextView userIdText;
    private TextView privacyText;
    private ImageView closeButton;
    private RelativeLayout closeRelativeLayout;
    private TextView platformBindText;
    private TextView googleBindText;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    private TextView facebookBindText;
    private TextView mailBindText;
    private TextView phoneBindText;
    private ImageView loginTypeIcon;
    private String locale;
    private View facebookBindLayout;
    private View googleBindLayout;
    private View mailBindLayout;
    private View platformBindLayout;
    /**
     * The five bound flags start false and are set only when the bind-state reply arrives, so a
     * click before then starts the bind flow even for an account that is already bound.
     */
    private Boolean mailBound = false;
    private Boolean googleBound = false;
    private Boolean facebookBound = false;
    private Boolean platformBound = false;
    private Boolean phoneBound = false;
    /**
     * token is read in loadBindStates from the "token" preference, defaulting to an empty string;
     * userName and loginChannel are filled in gameSetListener only when user info exists. These
     * package-visible fields feed both bind requests and the customer-service URL.
     */
    String token;
    String userName;
    String loginChannel;

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name strings, so each name here must match an id in the
        // activity_menuwjjw layout set in gameLoadViewLayout.
        customServiceLayout = (LinearLayout) findViewById("ll_custom_service");
        switchAccountLayout = (LinearLayout) findViewById("ll_switch_account");
        userIdText = (TextView) findViewById("tv_user_id");
        privacyText = (TextView) findViewById("tv_privace_protocol");
        closeButton = (ImageView) findViewById("iv_close");
        platformBindText = (TextView) findViewById("tv_platform_bind");
        googleBindText  =(TextView) findViewById("tv_google_bind");
        facebookBindText  =(TextView) findViewById("tv_facebook_bind");
        mailBindText  = (TextView) findViewById("tv_mail_bind");
        phoneBindText  = (TextView) findViewById("tv_phone_bind");
        loginTypeIcon = (ImageView) findViewById("iv_login_type");

        platformBindLayout = findViewById("ll_platform_bind");
        facebookBindLayout = findViewById("ll_facebook_bind");
        googleBindLayout = findViewById("ll_google_bind");
        mailBindLayout = findViewById("ll_mail_bind");

        closeRelativeLayout = (RelativeLayout) findViewById("iv_close_rl");
        RelativeLayout websiteRelativeLayout = (RelativeLayout) findViewById("website_rl");
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_menuwjjw");
    }

    @Override
    protected void gameProcessLogic() {
        new LoginCommonApi(this);
    }

    @Override
    protected void gameSetListener() {
        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by comparing view ids with ids resolved from the same resource names.
        customServiceLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        mailBindText.setOnClickListener(this);
        platformBindText.setOnClickListener(this);
        facebookBindText.setOnClickListener(this);
        googleBindText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeRelativeLayout.setOnClickListener(this);
        phoneBindText.setOnClickListener(this);
        // Without user info none of the name, icon or visibility setup runs, and loginChannel and
        // userName stay null.
        if (TpxxhkDataStore.getInstance().getUserInfo() != null) {
            userName = TpxxhkDataStore.getInstance().getUserInfo().getName();
            if (!TextUtils.isEmpty(userName)) {
                userIdText.setText(userName);
            }
            TpxxhkDataStore.getInstance().getUserInfo().getToken();
            // The channel picks the icon and which bind rows show. Channels 1, 2 and 5 hide the
            // Google, Facebook and mail rows and show the platform row. Channels 3 and 4 show
            // Google and Facebook, hide platform, and leave the mail row as the layout set it. Any
            // other value changes nothing.
            loginChannel = TpxxhkDataStore.getInstance().getUserInfo().getLoginChannel();
            //1 google登录，2 facebook登录，3普通登录，4访客登录
            if ("1".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_google"));
                googleBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);
            }
            else if ("2".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_facebook"));
                googleBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);
            }
            else if ("3".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "user_name"));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            }
            else  if ("4".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_visitor"));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            }
            //5 华为登录
            else  if ("5".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_huawei"));
                googleBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both sign-in results return here: Facebook's are forwarded to the callback manager, which
     * exists only after a Facebook bind was started, and Google's are picked out by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // RC_SIGN_IN must match the request code used in startGoogleSignIn.
        if (requestCode == TpxxhkBaseCommonApi.RC_SIGN_IN) {
            handleGoogleSignInResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, the close buttons included, is refused with a toast until the data store
        // holds URL data.
        if (TpxxhkDataStore.getInstance().getUrlData() == null) {
            Toast.makeText(context, R.string.please_active_first, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (v.getId() == ResourceUtils.getId(context, "ll_vip_center")) {
            LogUtils.e("WebviewURL", TpxxhkDataStore.getInstance().getUrlData().getVipCenterUrl());
            new TpxxhkWebViewActivity.WebViewBuilder()
                    .with(context)
                    .url(RequestParams.appendParams(TpxxhkDataStore.getInstance().getUrlData().getVipCenterUrl(), context))
                    .start();
        }
        else if (v.getId() == ResourceUtils.getId(context, "ll_recharge")) {
            new TpxxhkWebViewActivity.WebViewBuilder()
                    .with(context)
                    .url(RequestParams.appendParams(TpxxhkDataStore.getInstance().getUrlData().getRechargeUrl(), context))
                    .start();
        }
        else if (v.getId() == ResourceUtils.getId(context, "ll_custom_service")) {
            // The token is joined with "&", so this assumes the work-order URL already has a query
            // string; with no stored token the URL ends in "&token=" with nothing after it.
            String workorderUrl = TpxxhkDataStore.getInstance().getUrlData().getWorkorderUrl()
                    + "&token=" + token;
            LogUtils.e("EightdRoughtMenuActivity", "onClick:workorderUrl   " + TpxxhkDataStore.getInstance().getUrlData().getWorkorderUrl());
            Intent intent = new Intent(this, TpxxhkServiceWorkorderActivity.class);
            intent.putExtra("url", workorderUrl);
            startActivityForResult(intent, 1009);
        }
        else if (v.getId() == ResourceUtils.getId(context, "ll_switch_account")) {
            // The account-change listener is notified before the menu closes; without one the menu
            // just closes.
            if (TpxxhkDataStore.getInstance().getmFloatAccountChangeListner() != null) {
                TpxxhkDataStore.getInstance().getmFloatAccountChangeListner().onsuccess();
            }
            finish();
        }
        else if (v.getId() == ResourceUtils.getId(context, "tv_privace_protocol")) {
           // locale was set in loadBindStates, so a stored language of "en" gives a URL ending in
           // "?language=en_US".
           new TpxxhkWebViewActivity.WebViewBuilder()
                    .with(context)
                    .url(TpxxhkDataStore.getInstance().getUrlData().getPrivacyUrl() + "?language=" + locale)
                    .start();
        }
        else if (v.getId() == ResourceUtils.getId(context, "iv_close") ||
                v.getId() == ResourceUtils.getId(context, "iv_close_rl")) {
            finish();
        }
        else if (v.getId() == ResourceUtils.getId(context, "tv_mail_bind")) {
            // Bound kinds ignore clicks; each flag mirrors the last bind-state reply.
            if (mailBound) {
                return;
            }
            // The mail bind screen gets the login channel and name as extras, and the menu closes
            // once it is started.
            Intent intent = new Intent(context, TpxxhkBindemailActivity.class);
            intent.putExtra("login_channel", loginChannel);
            intent.putExtra("name", userName);
            startActivity(intent);
            finish();
        }
        else if (v.getId() == ResourceUtils.getId(context, "tv_google_bind")) {
            if (googleBound) {
                return;
            }
            // The Google client is rebuilt on each click, so the client id is read from the data
            // store at that moment.
            initGoogleClient(this);
            startGoogleSignIn();
        }
        else if (v.getId() == ResourceUtils.getId(context, "tv_facebook_bind")) {
            if (facebookBound) {
                return;
            }
            loginWithFacebook();
        }
        else if (v.getId() == ResourceUtils.getId(context, "tv_platform_bind")) {
            if (platformBound) {
                return;
            }
           // The platform bind screen opens over the menu, which stays open, unlike the mail and
           // phone flows.
           TpxxhkBindPlatformActivity.start(((Activity) context));
        }
        else if (v.getId() == ResourceUtils.getId(context, "tv_phone_bind")) {
            if (phoneBound) {
                return;
            }
            // Phone binding hands off to CheckBindSucceeActivity and closes the menu.
            CheckBindSucceeActivity.start(((Activity) context));
            finish();
        }
    }

    /**
     * facebook登录
     */
    private void loginWithFacebook() {
        // A fresh callback manager replaces any earlier one on each attempt, and onActivityResult
        // forwards to whichever is current. The login asks for the public_profile and email read
        // permissions.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
        // The callback is registered right after login starts; the login result comes back later
        // through onActivityResult and the callback manager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(TpxxhkMenuActivity.this));
    }

    /**
     * Builds a sign-in client that requests the email and an ID token for the client id held in
     * the data store. startGoogleSignIn needs this to have run first, or googleSignInClient is
     * null.
     */
    public void initGoogleClient (Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(TpxxhkDataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * Uses RC_SIGN_IN so onActivityResult can route the result to handleGoogleSignInResult.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, TpxxhkBaseCommonApi.RC_SIGN_IN);
    }

    /**
     * Turns the sign-in result into a sdk/bindThirdUser request that ties the Google ID token to
     * the current account, with channel_id 1 for Google. getResult throws ApiException when
     * sign-in did not succeed, and that path shows a toast and the failure dialog instead.
     */
    private void handleGoogleSignInResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String idToken = account.getIdToken();
            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("token", token);
            requestBody.put("id_token", idToken);
            requestBody.put("name", userName);
            requestBody.put("channel_id", "1");
            requestBody.put("login_channel", loginChannel);
            HttpApi.post("sdk/bindThirdUser", requestBody, new ResponseCallback() {
                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求 返回  onGoogleLoginResult   -- >"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // Code 1 stores the new token and closes the menu; code 6 closes it
                        // without storing a token; any other code leaves the menu open after the
                        // toast.
                        if (code == 1) {
                            JSONObject json = jsonObject.optJSONObject("data");
                            String newToken = json.optString("token");
                            SharedPreferenceUtil.savePreference(context, "token", newToken);
                            finish();
                        } else if (code == 6) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorHandler.showError(context);
                    }

                }

                @Override
                public void onFailureData(int errorCode, String errorMsg) {
                    LogUtils.e("请求结果", errorMsg);
                    ErrorHandler.showError(context);

                }
            });
        } catch (ApiException e) {
            Toast.makeText(context, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            ErrorDialogHelper.show(ErrorDialogHelper.STATE_FAILURE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bind states are requested once per creation, after the base class setup.
        super.onCreate(savedInstanceState);
        loadBindStates();
    }

    /**
     * 获取绑定状态
     */
    private void loadBindStates () {
        // An app language setting wins over the system one, and a plain "en" is widened to
        // "en_US". locale is later read by the label styles and by the privacy URL.
        if (!TextUtils.isEmpty(LanguageUtils.getLanguage(context))) {
            locale = LanguageUtils.getLanguage(context);
            if (locale.equals("en")) {
                locale = "en_US";
            }
        }
        else {
            locale = LanguageUtils.getSystemLanguage();
        }
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);
                BindStateResponse bindStateResponse = BeanParser.parseBindState(response);
                // A reply that cannot be parsed or has no data leaves every label and flag as it
                // was.
                if (bindStateResponse == null || bindStateResponse.getData() == null) {
                    return;
                }
                // The platform row differs from the others: when it is not bound it shows the
                // change-account label rather than the go-to-bind label.
                if (bindStateResponse.getData().getPlatformBindState() == 1) {
                    setBoundStyle(platformBindText);
                    platformBound = true;
                }
                else {
                    setChangeAccountStyle(platformBindText);
                    platformBound = false;
                }

                if (bindStateResponse.getData().getGoogleBindState() == 1) {
                    setBoundStyle(googleBindText);
                    googleBound = true;
                }
                else {
                    setUnboundStyle(googleBindText);
                    googleBound = false;
                }
                if (bindStateResponse.getData().getFacebookBindState() == 1) {
                    setBoundStyle(facebookBindText);
                    facebookBound = true;
                }
                else {
                    setUnboundStyle(facebookBindText);
                    facebookBound = false;
                }
                if (bindStateResponse.getData().getMailBindState() == 1) {
                    setBoundStyle(mailBindText);
                    mailBound = true;
                }
                else {
                    setUnboundStyle(mailBindText);
                    mailBound = false;
                }
                if (bindStateResponse.getData().getPhoneBindState() == 1) {
                    setBoundStyle(phoneBindText);
                    phoneBound = true;
                }
                else {
                    setUnboundStyle(phoneBindText);
                    phoneBound = false;
                }
            }

            @Override
            public void onFailureData(int errorCode, String errorMsg) {
                LogUtils.e("请求结果", errorMsg);
                ErrorHandler.showError(context);
            }
        };
        // The request carries the params from RequestParams.create plus the stored token, which is
        // an empty string when none was saved.
        Map<String, String> params = RequestParams.create();
        token = (String) SharedPreferenceUtil.getPreference(this, "token", "");
        params.put("token", token);
        HttpApi.post("sdk/getBindState", params, responseCallback);
    }
    /**
     * Marks a row as bound: each locale branch wraps the already-bind string in 【】 brackets, and
     * the text is drawn grey (#6B6B6B).
     */
    private void setBoundStyle (TextView textView) {
        String label;
        if (locale.equals("zh_CN")) {
            label = "【" + context.getString(R.string.already_bind) + "】";
        }
        else if (locale.equals("zh_TW")) {
            label = "【" + context.getString(R.string.already_bind) + "】";
        }
        else if (locale.equals("en_US") || locale.equals("en")) {
            label = "【" + context.getString(R.string.already_bind) + "】";
        }
        else {
            label = "【" + context.getString(R.string.already_bind) + "】";
        }
        textView.setText(label);
        textView.setTextColor(Color.parseColor("#6B6B6B"));
    }
    /**
     * Marks a row as not yet bound with the bracketed go-to-bind string, drawn red (#FF0E38), the
     * same color the change-account style uses.
     */
    private void setUnboundStyle (TextView textView) {
        String label;
        if (locale.equals("zh_CN")) {
            label = "【" + context.getString(R.string.Gotobind) + "】";
        }
        else if (locale.equals("zh_TW")) {
            label = "【" + context.getString(R.string.Gotobind) + "】";
        }
        else if (locale.equals("en_US") || locale.equals("en")) {
            label = "【" + context.getString(R.string.Gotobind) + "】";
        }
        else {
            label = "【" + context.getString(R.string.Gotobind) + "】";
        }
        textView.setText(label);
        textView.setTextColor(Color.parseColor("#FF0E38"));
    }
    /**
     * Used only for the platform row when it is not bound: the change-account string in 【】
     * brackets, in the same red as the unbound style.
     */
    private void setChangeAccountStyle (TextView textView) {
        String label;
        if (locale.equals("zh_CN")) {
            label = "【" + context.getString(R.string.Change_account_link) + "】";
        }
        else if (locale.equals("zh_TW")) {
            label = "【" + context.getString(R.string.Change_account_link) + "】";
        }
        else if (locale.equals("en_US") || locale.equals("en")) {
            label = "【" + context.getString(R.string.Change_account_link) +"】";
        }
        else {
            label = "【" + context.getString(R.string.Change_account_link) + "】";
        }
        textView.setText(label);
        textView.setTextColor(Color.parseColor("#FF0E38"));
    }
}

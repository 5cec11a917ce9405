/*
 * Second step of binding an email: it shows the address passed in, takes the emailed code and
 * posts it to sdk/bindEmail. The request carries the stored token when there is one, or a typed
 * password when there is not. The token is read from preferences in gameGetExtraParams and decides
 * both whether the password row shows and which request method runs. On a success code the whole
 * response is saved under "key_login_res", and TpxxhkFinishEmailFindActivity opens with the email,
 * replacing this screen.
 */
package com.common.lib.tpxxhkui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkwidget.ErrorDialogHelper;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxhkVerifyEmaliCodeActivity extends TpxxhkBaseActivity {

    private View verifyButton;
    private TextView emailText;
    private String email, name;
    private EditText verifyCodeEdit, passwordEdit;
    /**
     * token is assigned only in gameGetExtraParams, so the branch chosen in findViewById and in
     * onClick is the same for the life of the screen.
     */
    private String verifyCode, password, token;
    private Context context = this;
    private LinearLayout passwordLayout;
    private RelativeLayout backLayout;

    /**
     * Single endpoint shared by both bind requests, so changing it here changes both.
     */
    private String getBindEmailUrl() {
        return "sdk/bindEmail";
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_verifyemalicodehwhw");
    }

    @Override
    protected void gameGetExtraParams() {
        // The default is empty when nothing is stored, so the isEmpty checks below treat that case
        // as no token.
        token = (String) SharedPreferenceUtil.getPreference(TpxxhkVerifyEmaliCodeActivity.this, "token", "");
    }

    /**
     * Relies on token having been read already, since the password row's visibility depends on it.
     * The back row gets its own inline listener here, not through gameSetListener.
     */
    @Override
    protected void findViewById() {
        verifyCodeEdit = (EditText) this.findViewById("et_verifyemailcode");
        verifyButton = this.findViewById("verifyemailcode_btn");
        emailText = (TextView) this.findViewById("text_verifyemailcode");
        passwordLayout = (LinearLayout) this.findViewById("et_verifyemailpsw_rl");
        passwordEdit = (EditText) this.findViewById("et_verifyemailpsw");
        backLayout=(RelativeLayout)this.findViewById("iv_login_back_rl");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // a password is only asked for when no token is stored
        if (!TextUtils.isEmpty(token)) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void gameProcessLogic() {
        // email and name come from the send-code screen's intent extras and are sent unchanged
        // with either request.
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        emailText.setText(email);
    }

    @Override
    protected void gameSetListener() {
        verifyButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The same token test as in findViewById picks the request, so what is sent matches the
        // fields the user can see.
        if (v.getId() == ResourceUtils.getId(context, "verifyemailcode_btn")) {

            if (!TextUtils.isEmpty(token)) {
                bindEmailByCode();
            } else {
                bindEmailWithPassword();
            }
        }
    }

    /**
     * Used when a token is stored: only the code is required, and the token is sent in place of a
     * password.
     */
    private void bindEmailByCode() {
        verifyCode = verifyCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(context, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("email", email);
        params.put("vcode", verifyCode);
        params.put("name", name);

        HttpApi.post(getBindEmailUrl(), params, new ResponseCallback() {
            @Override
            public void onFailureData(int statusCode, String msg) {
                ErrorDialogHelper.show(ErrorDialogHelper.STATE_FAILURE);
                LogUtils.e("请求结果", msg);
                ErrorHandler.handleRequestFailure(context);

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("SDKVerifyEmaliCodeActiv", "onResponseData: response   ---  >   89 " + response);
                LogUtils.e("请求结果", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        // The full JSON body, not a single field of it, is kept under
                        // "key_login_res" before moving on.
                        SharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        Intent intent = new Intent(context, TpxxhkFinishEmailFindActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.handleRequestFailure(context);
                }
            }
        });

    }

    /**
     * Used when no token is stored: an empty code or an empty password shows the same missing-code
     * toast and sends nothing.
     */
    private void bindEmailWithPassword() {
        verifyCode = verifyCodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(password)) {
            Toast.makeText(context, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("email", email);
        params.put("vcode", verifyCode);
        params.put("name", name);
        // The password is sent trimmed, so spaces typed at either end are dropped.
        params.put("password", password);

        HttpApi.post(getBindEmailUrl(), params, new ResponseCallback() {
            @Override
            public void onFailureData(int statusCode, String msg) {
                ErrorDialogHelper.show(ErrorDialogHelper.STATE_FAILURE);
                LogUtils.e("请求结果", msg);
                ErrorHandler.handleRequestFailure(context);

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("SDKVerifyEmaliCodeActiv", "onResponseData: response   ---  >   89 " + response);
                LogUtils.e("请求结果", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Success here matches bindEmailByCode: save the response, open the finish
                    // screen with the email and close this one.
                    if (code == 1) {
                        SharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        Intent intent = new Intent(context, TpxxhkFinishEmailFindActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.handleRequestFailure(context);
                }
            }
        });

    }

}

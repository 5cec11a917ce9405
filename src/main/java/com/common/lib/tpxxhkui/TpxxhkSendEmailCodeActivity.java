/*
 * First step of binding an email to an account: it shows which login type and account are in use,
 * takes an email address and posts it with the account name to user/sendEmailVcode. On a success
 * code it hands the email and account name to TpxxhkVerifyEmaliCodeActivity and closes itself, so
 * back does not return here. The name comes from the intent, with the stored "account" preference
 * as fallback.
 */
package com.common.lib.tpxxhkui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class TpxxhkSendEmailCodeActivity extends TpxxhkBaseActivity {
    private View sendButton;
    private TextView sendEmailCodeText;
    private EditText emailEdit;
    private ImageView loginTypeImage;
    private Context context = this;
    private String email;
    private String loginChannel;
    private String name;
    /**
     * This is the name actually sent with the request. As a field, it keeps a value from an
     * earlier tap if both sources are empty on a later one.
     */
    private String accountName;
    private ImageView backImage;
    private RelativeLayout backLayout;

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_sendemailcodewawfw");
    }

    /**
     * Reads the "name" extra, which may be absent, and gameProcessLogic and sendEmailCode both
     * test it with TextUtils.isEmpty.
     */
    @Override
    protected void gameGetExtraParams() {
        name = (getIntent().getStringExtra("name"));
        LogUtils.e("EightdRoughtSendEmailCodeActivity", "gameGetExtraParams:getName  ---- > " + name);
    }

    @Override
    protected void findViewById() {
        sendEmailCodeText = (TextView) this.findViewById("tv_send_emailcode");
        emailEdit = (EditText) this.findViewById("et_send_email");
        sendButton = this.findViewById("btn_send_email");
        loginTypeImage = (ImageView) this.findViewById("image_send_emailcode");
        backImage =(ImageView)this.findViewById("send_emailcode_back");
        backLayout=(RelativeLayout)this.findViewById("send_emailcode_back_rl");

    }

    @Override
    protected void gameProcessLogic() {
        loginChannel = getIntent().getStringExtra("login_channel");
        // Channel codes "1" to "5" each pick an icon, and any other or missing value leaves the
        // layout's own image.
        if ("1".equals(loginChannel)) {
            loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context, "login_type_google"));
        } else if ("2".equals(loginChannel)) {
            loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context, "login_type_facebook"));
        } else if ("3".equals(loginChannel)) {
            loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context, "user_name"));
        } else if ("4".equals(loginChannel)) {
            loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context, "login_type_visitor"));
        } else if ("5".equals(loginChannel)) {
            loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context, "login_type_huawei"));
        }

        // An empty name leaves the layout's default text.
        if (!TextUtils.isEmpty(name)) {
            sendEmailCodeText.setText(name);
        }
    }

    @Override
    protected void gameSetListener() {
        sendButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "btn_send_email")) {
            sendEmailCode();
        } else if(v.getId() == ResourceUtils.getId(context, "send_emailcode_back")
                ||v.getId() == ResourceUtils.getId(context, "send_emailcode_back_rl")){
            finish();
        }

    }

    private void sendEmailCode() {
        email = emailEdit.getText().toString().trim();

        // A blank or spaces-only address stops here with a toast and no request.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: with no name extra and a non-empty "account" stored, that stored value is sent.
        // If both are empty, accountName keeps its earlier value, null on the first tap, and the
        // request still goes out.
        if (!TextUtils.isEmpty(name)) {
            accountName = name;
        } else {

            // every login type, a guest's ("4") too, saves its account under "account"
            if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(TpxxhkSendEmailCodeActivity.this, "account", ""))) {
                accountName = (String) SharedPreferenceUtil.getPreference(context, "account", "");
            }
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("name", accountName);
        HttpApi.post("user/sendEmailVcode", params, new ResponseCallback() {
            @Override
            public void onFailureData(int statusCode, String msg) {
                LogUtils.e("请求结果", msg);
                ErrorHandler.handleRequestFailure(context);
                ErrorDialogHelper.show();

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Only code 1 moves on, and other codes show the server's msg.
                    if (code == 1) {
                        Intent intent = new Intent(context, TpxxhkVerifyEmaliCodeActivity.class);
                        intent.putExtra("email", email);
                        intent.putExtra("name", accountName);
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

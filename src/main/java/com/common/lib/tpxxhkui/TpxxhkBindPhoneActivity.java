/*
 * Lets the logged-in user bind a phone number, prefilled from the phone and area code passed in by
 * start. Tapping the area row fetches the area code list and shows it in a dropdown. The chosen
 * code is written into areaCodeText, and that text is put in front of the typed number for both
 * the SMS request and the bind request. A successful SMS request starts a countdown on a
 * background thread. That thread and the UI thread share the volatile counting and countdown
 * fields, and the thread stops when counting turns false, either when the countdown runs out or in
 * onDestroy.
 */
package com.common.lib.tpxxhkui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.model.AreaCodeResponse;
import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.popup.SelectCodePopupWindow;
import com.common.lib.tpxxhkbase.TpxxhkBaseActivity;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.BeanParser;
import com.common.lib.utils.ErrorHandler;
import com.common.lib.utils.LogUtils;
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TpxxhkBindPhoneActivity extends TpxxhkBaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private ImageView backImage;
    private EditText phoneInput, codeInput;
    private TextView getCodeButton, confirmButton;
    private TextView areaCodeText;
    private View areaLayout;
    /**
     * phone and code are overwritten from the inputs on every tap. initialPhone and
     * initialAreaCode hold the intent extras and must be set before findViewById copies them into
     * the views.
     */
    private String phone, code, token, initialPhone, initialAreaCode;
    /**
     * Rebuilt on every successful area list fetch. The item listener dismisses whichever popup was
     * built last.
     */
    private SelectCodePopupWindow<AreaCodeResponse.AccountBean.AccountInfo> areaPopup;
    /**
     * 正在倒计时是否停止倒计时
     */
    private volatile boolean counting = true;

    /**
     * 倒计时的秒数
     */
    private volatile int countdown = 62;
    /**
     * 区号列表
     */
    private List<AreaCodeResponse.AccountBean.AccountInfo> areaCodes = new ArrayList<>();

    /**
     * Saves the caller in TpxxhkDataStore and passes the phone and area code under the keys
     * "getphone" and "getAreaCode", which gameGetExtraParams reads back. The screen is opened for
     * a result with request code 1002, and a null activity does nothing.
     */
    public static void start(Activity activity, String phone, String area) {
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxhkBindPhoneActivity.class);
            TpxxhkDataStore.getInstance().setContext(activity);
            intent.putExtra("getphone", phone);
            intent.putExtra("getAreaCode", area);
            activity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void gameGetExtraParams() {
        // Falls back to an empty string when no token is stored, and that value is sent unchanged
        // in both the sendMsg and bindMobile requests.
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        Intent intent = getIntent();
        initialAreaCode = intent.getStringExtra("getAreaCode");
        initialPhone = intent.getStringExtra("getphone");
    }

    @Override
    protected void gameLoadViewLayout() {
        // 设置布局
        setContentView("activity_bindphoneqdqdq");
    }

    @Override
    protected void findViewById() {
        backLayout = (RelativeLayout) findViewById("iv_login_back_rl");
        backImage = (ImageView) findViewById("iv_login_back");
        phoneInput = (EditText) findViewById("et_user_name");
        codeInput = (EditText) findViewById("et_user_psd");
        getCodeButton = (TextView) findViewById("getsmscode_btn");
        confirmButton = (TextView) findViewById("confirmtext");
        ImageView selectImage = (ImageView) findViewById("select_image");
        areaCodeText = (TextView) findViewById("select_text");
        areaLayout = findViewById("select_ll");
        // Depends on gameGetExtraParams having run first, because otherwise initialPhone and
        // initialAreaCode are still null here.
        phoneInput.setText(initialPhone);
        areaCodeText.setText(initialAreaCode);
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        // The back layout and its image share one onClick branch, so a tap on either finishes the
        // screen.
        backLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
    }

    /**
     * The phone argument already carries the area code prefix. A response with code 1 starts the
     * countdown and shows the sent toast. Any other code shows the server's msg, and a body that
     * is not JSON shows the network error.
     */
    private void sendCode(String phone) {
        Map<String, String> params = RequestParams.create();
        params.put("mobile", phone);
        params.put("token", token);
        HttpApi.post("sdk/sendMsg", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                Toast toast;
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String message = json.optString("msg");

                    // Both branches set toast, so exactly one toast is shown after parsing
                    // succeeds.
                    if (code == 1) {
                        startCountdown();
                        toast = Toast.makeText(mContext, R.string.email_send_finsh, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showNetworkError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", msg);
                ErrorHandler.showNetworkError(mContext);
            }
        });
    }

    /**
     * Sends the prefixed phone, the token and the typed code as vcode. On code 1 the activity
     * finishes, which also stops any running countdown through onDestroy. On any other code the
     * screen stays open with the server's msg.
     */
    private void bindPhone(String phone, String code) {
        Map<String, String> params = RequestParams.create();
        params.put("mobile", phone);
        params.put("token", token);
        params.put("vcode", code);

        HttpApi.post("sdk/bindMobile", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String message = json.optString("msg");

                    if (code == 1) {
                        Toast.makeText(mContext, R.string.Binding_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showNetworkError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", msg);
                ErrorHandler.showNetworkError(mContext);
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // counting must be set back to true before the thread starts, or a countdown that already
        // ended would leave the new loop exiting at once.
        counting = true;
        // 重置倒计时数值
        countdown = 62;
        // The button stays disabled until the UI runnable sees countdown below zero, which
        // prevents a second send while counting.
        getCodeButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (counting) {
                    // The value drops before the sleep, so from 62 the first label shown is "61S".
                    // The label then steps down to "0S", and once countdown goes negative the
                    // button is restored, about 62 seconds after the start.
                    countdown--;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // All view changes are posted to the main thread, while the background thread
                    // only sleeps and decrements.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The stop decision is made on the UI thread. Setting counting to
                            // false ends the while loop on its next check.
                            if (countdown < 0) {
                                counting = false;
                                getCodeButton.setEnabled(true);
                                getCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                            } else {
                                getCodeButton.setText(countdown + "S");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the background loop end after its current sleep instead of
        // running on after the screen is gone.
        counting = false;
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name at run time, using the same names that
        // findViewById used.
        if (v.getId() == ResourceUtils.getId(mContext, "iv_login_back_rl")
                || v.getId() == ResourceUtils.getId(mContext, "iv_login_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getId(mContext, "getsmscode_btn")) {
            phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(mContext, R.string.Mobile_phone_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The area text and the number are joined with no separator. For example, area "86"
            // and input "12345" send "8612345".
            if (!TextUtils.isEmpty(areaCodeText.getText())) {
                sendCode(areaCodeText.getText() + phone);
            } else {
                Toast.makeText(mContext, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == ResourceUtils.getId(mContext, "confirmtext")) {
            phone = phoneInput.getText().toString();
            // Only the code is trimmed, and the phone is sent as typed. Empty fields are checked
            // before the area code, so a blank field gives the blank-fields toast even when no
            // area is chosen.
            code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, R.string.The_mobile_phone_number_and_verification_code_cannot_be_blank, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(areaCodeText.getText())) {
                bindPhone(areaCodeText.getText() + phone, code);
            } else {
                Toast.makeText(mContext, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == ResourceUtils.getId(mContext, "select_ll")) {
            // Every tap on the area row sends a new request and builds a new popup.
            showAreaCodes();
        }
    }

    /**
     * Posts sdk/getCodeNumber with no parameters. The raw JSON is checked first for code 1 and a
     * non-empty data.list, and only then is BeanParser run on the same response. If the list is
     * missing or empty, nothing is shown and areaCodes keeps its old contents.
     */
    public void showAreaCodes() {
        HttpApi.post("sdk/getCodeNumber", new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                Log.e("GameBindPhoneActivity", "onResponseData:response    ---- > " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 1) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            AreaCodeResponse areaCodeResponse = BeanParser.parseAreaCodeResponse(response);
                            // areaCodes is replaced with the list given to the popup, so a click
                            // position in the popup indexes this same list.
                            areaCodes = areaCodeResponse.getData().getList();
                            areaPopup = new SelectCodePopupWindow<>(TpxxhkBindPhoneActivity.this, areaCodes, areaItemClickListener);
                            areaPopup.showAsDropDown(areaLayout);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showNetworkError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("\u8bf7\u6c42\u7ed3\u679c", msg);
                ErrorHandler.showNetworkError(mContext);
            }
        });
    }

    /**
     * Copies the code of the tapped entry into areaCodeText, where the send and bind branches of
     * onClick read it as the number prefix. The last built popup is then dismissed.
     */
    private final AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AreaCodeResponse.AccountBean.AccountInfo info = areaCodes.get(position);
            areaCodeText.setText(info.getCode());
            areaPopup.dismiss();
        }
    };
}

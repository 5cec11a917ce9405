/*
 * Asks the user for a phone number and an area code, then sends them with the stored token to the
 * check-and-bind endpoint. A response code of 1 with bind_state 1 shows a success toast. Any other
 * bind_state opens TpxxhkBindPhoneActivity with the typed number and area code, and either outcome
 * closes this screen. Tapping the area row fetches the code list and shows it in a popup; picking
 * an entry writes the code into the text view that the confirm step reads. A failed request or
 * unparsable JSON shows the request error and leaves the screen open.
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
import com.common.lib.utils.RequestParams;
import com.common.lib.utils.ResourceUtils;
import com.common.lib.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查并绑定手机号
 */
public class CheckBindSucceeActivity extends TpxxhkBaseActivity {

    private EditText phoneEditText;
    private String mobile;
    private TextView confirmButton;
    private String token;
    private View backButton;
    /**
     * Rebuilt on every successful area code load; only the newest instance is dismissed by the
     * item click listener.
     */
    private SelectCodePopupWindow<AreaCodeResponse.AccountBean.AccountInfo> areaCodePopup;
    /**
     * Starts empty and is replaced by each successful load. The click listener indexes into this
     * list, so it must be the same list the current popup displays.
     */
    private List<AreaCodeResponse.AccountBean.AccountInfo> areaCodes = new ArrayList<>();
    private TextView areaCodeText;
    /**
     * Serves both as the tap target that loads the codes and as the anchor the popup drops down
     * from.
     */
    private View areaLayout;

    /**
     * Does nothing for a null activity. Before launching, it stores the caller in TpxxhkDataStore
     * and starts for result with request code 1002. CLEAR_TOP removes any activities stacked above
     * an existing instance of this screen.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, CheckBindSucceeActivity.class);
            TpxxhkDataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_bindsuccee");
    }

    @Override
    protected void findViewById() {
        phoneEditText = (EditText) findViewById("et_user_name");
        confirmButton = (TextView) findViewById("confirmtext");
        backButton = findViewById("iv_login_back_rl");
        ImageView imageView = (ImageView) findViewById("select_image");
        areaCodeText = (TextView) findViewById("select_text");
        areaLayout = findViewById("select_ll");
    }

    @Override
    protected void gameSetListener() {
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
    }

    @Override
    protected void gameGetExtraParams() {
        // Defaults to an empty string when no token is stored; the value is sent unchanged with
        // the bind request.
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    public void onClick(View v) {
        // Read on every click, whichever view was tapped, so mobile holds the text from the latest
        // click; the bind response handler later passes this value on.
        mobile = phoneEditText.getText().toString();
        if (v.getId() == ResourceUtils.getId(mContext, "confirmtext")) {
            // 确认提交
            if (!TextUtils.isEmpty(mobile)) {
                // The number is checked before the area code, so an empty number reports that
                // error even when no code is picked.
                if (!TextUtils.isEmpty(areaCodeText.getText())) {
                    // The code text and the number are joined with no separator. For example, code
                    // text "852" and number "91234567" send "85291234567".
                    bindMobile(areaCodeText.getText() + mobile);
                } else {
                    Toast.makeText(mContext, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, R.string.Mobile_phone_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtils.getId(mContext, "iv_login_back_rl")) {
            // 返回上一页
            finish();
        } else if (v.getId() == ResourceUtils.getId(mContext, "select_ll")) {
            // 选择区号
            loadAreaCodes();
        }
    }

    //绑定手机号接口
    private void bindMobile(String fullMobile) {
        Map<String, String> params = RequestParams.create();
        params.put("mobile", fullMobile);
        params.put("token", token);
        // Sends the mobile and token as parameters of a GET request. Both callbacks below report
        // back to this activity.
        HttpApi.getWithParams("sdk/checkAndBindMobile", params, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailureData(int code, String desc) {
                ErrorHandler.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Log.e("BindPhoneActivity", "response  -- >" + response);
                try {
                    final JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    // Only code 1 counts as success. Any other code shows the server's msg, and
                    // the screen stays open.
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        int bindState = data.optInt("bind_state");
                        // A bind_state of 1 only shows the toast. Any other value, including a
                        // missing one read as 0, hands the number and the current area code text
                        // to the bind-phone screen.
                        if (1 == bindState) {
                            Toast.makeText(mContext, R.string.Binding_success, Toast.LENGTH_SHORT).show();
                        } else {
                            String areaCode = areaCodeText.getText().toString();
                            TpxxhkBindPhoneActivity.start(mContext, mobile, areaCode);
                        }
                        // Runs after both bind_state branches, so a successful response always
                        // closes this screen.
                        CheckBindSucceeActivity.this.finish();
                    } else {
                        ErrorHandler.showMessage(mContext, msg);
                    }
                } catch (JSONException e) {
                    // A malformed response shows the request error; the screen stays open.
                    e.printStackTrace();
                    ErrorHandler.showRequestFailed(mContext);
                }
            }
        });
    }

    /**
     * The position maps straight into areaCodes because the popup was built from that same list.
     * The listener copies the chosen code into the text view and closes the popup.
     */
    private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AreaCodeResponse.AccountBean.AccountInfo bean = areaCodes.get(position);
            areaCodeText.setText(bean.getCode());
            areaCodePopup.dismiss();
        }
    };

    /**
     * Fetches the codes on every tap and builds a new popup each time. A missing or empty list
     * shows nothing, and a failed parse shows the request error.
     */
    public void loadAreaCodes() {
        // Uses a POST with no parameters. The failure callback shows the generic request error.
        HttpApi.post("sdk/getCodeNumber", new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailureData(int code, String desc) {
                ErrorHandler.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Log.e("BindPhoneActivity", "onResponseData:response    ---- > " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // A code other than 1 is ignored with no message.
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray list = data.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            // The JSON checks above only decide whether to go on; the full
                            // response is then parsed again into typed beans by BeanParser.
                            AreaCodeResponse areaCodeResponse = BeanParser.parseAreaCodeResponse(response);
                            areaCodes = areaCodeResponse.getData().getList();
                            // Replaces both the list and the popup reference together, keeping the
                            // item click positions aligned with the list shown.
                            areaCodePopup = new SelectCodePopupWindow<>(CheckBindSucceeActivity.this, areaCodes, areaItemClickListener);
                            areaCodePopup.showAsDropDown(areaLayout);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showRequestFailed(mContext);
                }

            }
        });
    }
}

/*
 * Fetches the bind-phone popup settings and, when they call for it, opens the check-bind-phone
 * screen on the given context, which must be an Activity. The parsed bean is kept in the shared
 * data store. The persisted "giftcode" preference counts openings so the popup stops after a
 * limit, unless the gift type resets the count.
 */
package com.common.lib.utils;

import android.app.Activity;
import android.content.Context;

import com.common.lib.model.BindMobileBean;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkui.TpxxhkCheckBindPhoneActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileUtils {

    public static void requestBindMobile(final String token, final Context context) {
        Map<String, String> params = RequestParams.create();
        params.put("build", "0");
        params.put("token", token);
        HttpApi.post("sdk/getBindMobilePopupConf", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回 GameBindMobileUtils response   --- >", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    object.optString("msg");
                    // Only code 1 goes on; any other code ends after the logging.
                    if (code == 1){
                        BindMobileBean bindMobileBean = BeanParser.parseBindMobileBean(response);
                        TpxxhkDataStore.getInstance().setBindMobileBean(bindMobileBean);
                        int is_bind = bindMobileBean.getData().getIsBind();
                        bindMobileBean.getData().getIsBind();
                        int get_gift_type = bindMobileBean.getData().getGetGiftType();
                        int interval_day = bindMobileBean.getData().getIntervalDay();
                        // The popup is considered only when is_bind is 1.
                        if (is_bind == 1) {
                            if (get_gift_type == 0) {
                                // With gift type 0 the persisted counter caps the popup:
                                // interval_day = 2 allows openings at counts 0, 1 and 2, then 3 >
                                // 2 returns early on every later response.
                                int shownCount = (int) SharedPreferenceUtil.getPreference(context, "giftcode", 0);
                                if (shownCount > interval_day) {
                                    return;
                                }
                                TpxxhkCheckBindPhoneActivity.start((Activity) context);
                                shownCount = shownCount + 1;
                                SharedPreferenceUtil.savePreference(context, "giftcode", shownCount);
                            } else {
                                // Any other gift type writes 0 before reading, so the check passes
                                // unless interval_day is negative and the popup opens on each
                                // response, leaving the counter at 1.
                                SharedPreferenceUtil.savePreference(context, "giftcode", 0);
                                int shownCount = (int) SharedPreferenceUtil.getPreference(context, "giftcode", 0);
                                if (shownCount > interval_day) {
                                    return;
                                }
                                TpxxhkCheckBindPhoneActivity.start((Activity) context);
                                shownCount = shownCount + 1;
                                SharedPreferenceUtil.savePreference(context, "giftcode", shownCount);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

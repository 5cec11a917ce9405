/*
 * Asks the server, with delayed checking requested, whether the refund screen should be shown for
 * a user, and opens it when the response says so. A saved token and a non-empty user id in the
 * shared data store are both required before any request is sent. The parsed response bean is
 * stored in the data store. The context must be an Activity.
 */
package com.common.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.lib.model.RpcgBean;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkui.RefundActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundCheckUtils {

    public static void checkRefund(final Context context, String userid) {
        Log.e("Timeutils", "getrPCg: ");
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        // Returns without a request when no token has been saved, for example before login.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // This guard checks the data store's user id, while the request carries the userid
        // argument.
        if (TextUtils.isEmpty(TpxxhkDataStore.getInstance().getUserInfo().getUserId())) {
            return;
        }
        Map<String, String> params = RequestParams.create();
        params.put("token", token);
        params.put("user_id", userid);
        params.put("is_delayed_check", "1");

        HttpApi.post("sdk/rPCg", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                // A failed request is passed to ErrorHandler with the original context.
                ErrorHandler.onRequestFailure(context);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("Timeutils请求返回 SdkrPCgUtils response   --- >", response);
                try {
                    JSONObject root = new JSONObject(response);
                    int code = root.optInt("code");
                    if (code == 1){
                        RpcgBean rpcgBean = BeanParser.parseRpcgBean(response);
                        TpxxhkDataStore.getInstance().setSdkrpcgBean(rpcgBean);
                        int service_flag = rpcgBean.getData().getServiceFlag();
                        int close_flag = rpcgBean.getData().getCloseFlag();
                        rpcgBean.getData().getCallType();
                        rpcgBean.getData().getCallback();
                        rpcgBean.getData().getStatus();

                        // The refund screen opens only when close_flag and service_flag are both
                        // 1; any other combination only stores the bean.
                        if (close_flag == 1 && service_flag == 1){
                            RefundActivity.start2((Activity) context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

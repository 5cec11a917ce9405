/*
 * Posts an error text and its type to "sdk/getAndroidError" in the background. The response and
 * any failure are only logged, so the caller gets nothing back.
 */
package com.common.lib.utils;

import android.util.Log;

import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;

import java.util.Map;

public class ErrorSubmitUtils {

    public static void submitError(final String error, String type) {
        Map<String, String> params = RequestParams.create();
        params.put("error", error);
        params.put("error_type", type);
        HttpApi.post("sdk/getAndroidError", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
            }

            @Override
            public void onResponseData(String response) {
                Log.e("GameErrorsubmitUtils", "onResponseData:response   --- > " + response);
            }

        });

    }
}

/*
 * Asks the server whether to show the in-app comment prompt and, when allowed, opens the comment
 * screen while counting how often it has appeared. The response is parsed into a bean and stored
 * in the shared data store, then its open, delay-show, repeat and day fields choose the path. Two
 * persisted preference counters drive the choice: "number" holds back the prompt on the first
 * qualifying response, and "commentcode" caps how many times the screen opens. The given context
 * must be an Activity, because the screen is started from it.
 */
package com.common.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.common.lib.model.AndroidCommentBean;
import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkui.TpxxhkCommentActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidCommentUtils {

    public static void requestAndroidComment(final Context context, String token) {
        Map<String, String> params = RequestParams.create();
        params.put("token", token);
        // The callback runs when the post completes; a failure is only logged and shows nothing.
        HttpApi.post("sdk/androidComment", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回 GameAndroidCommentUtils response   --- >", response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    Log.e("GameAndroidCommentUtils", "onResponseData: msg   --- > " + object.optString("msg"));
                    // Only code 1 goes on; any other code ends after the logging.
                    if (code == 1){
                        AndroidCommentBean androidCommentBean = BeanParser.parseAndroidCommentBean(response);
                        TpxxhkDataStore.getInstance().setAndroidCommentBean(androidCommentBean);
                        String is_open = androidCommentBean.getData().getIsOpen();
                        // Integer.valueOf throws NumberFormatException on a non-numeric day, and
                        // the catch below handles only JSONException.
                        int day = Integer.valueOf(androidCommentBean.getData().getDay());
                        String repeat = androidCommentBean.getData().getRepeat();

                        // Nothing is shown unless is_open is exactly "1".
                        if (is_open.equals("1")) {
                            if (androidCommentBean.getData().getDelayShow().equals("1")){
                                // With delayed show on, the first qualifying response only raises
                                // "number" from 0 to 1 and shows no prompt; every later response
                                // reaches the counter logic.
                                int numberday = (int) SharedPreferenceUtil.getPreference(context, "number", 0);
                                if (numberday < 1) {
                                    numberday = numberday + 1;
                                    SharedPreferenceUtil.savePreference(context, "number", numberday);
                                }else {

                                    // When repeat is "1", the counter is set to 0 just before it
                                    // is read, so the limit check passes unless day is negative
                                    // and the screen opens on each such response, leaving the
                                    // counter at 1.
                                    if (repeat.equals("1")) {
                                        SharedPreferenceUtil.savePreference(context, "commentcode", 0);
                                        int shownCount = (int) SharedPreferenceUtil.getPreference(context, "commentcode", 0);
                                        Log.e("GameAndroidCommentUtils", "onResponseData: commentcode   --- >  " + shownCount);
                                        if (shownCount > day) {
                                            return;
                                        }
                                        TpxxhkCommentActivity.start((Activity) context);
                                        shownCount = shownCount + 1;
                                        SharedPreferenceUtil.savePreference(context, "commentcode", shownCount);
                                    } else {
                                        // Here the counter persists between responses: with day =
                                        // 3 the screen opens at counts 0, 1, 2 and 3, the count
                                        // becomes 4, and 4 > 3 stops all further prompts.
                                        int shownCount = (int) SharedPreferenceUtil.getPreference(context, "commentcode", 0);
                                        if (shownCount > day) {
                                            return;
                                        }
                                        TpxxhkCommentActivity.start((Activity) context);
                                        shownCount = shownCount + 1;
                                        SharedPreferenceUtil.savePreference(context, "commentcode", shownCount);
                                    }
                                }
                            } else {

                                // Same repeat and limit rules as the delayed branch, applied
                                // without the one-response hold-back.
                                if (repeat.equals("1")) {
                                    SharedPreferenceUtil.savePreference(context, "commentcode", 0);
                                    int shownCount = (int) SharedPreferenceUtil.getPreference(context, "commentcode", 0);
                                    Log.e("GameAndroidCommentUtils", "onResponseData: commentcode   --- >  " + shownCount);
                                    if (shownCount > day) {
                                        return;
                                    }
                                    TpxxhkCommentActivity.start((Activity) context);
                                    shownCount = shownCount + 1;
                                    SharedPreferenceUtil.savePreference(context, "commentcode", shownCount);
                                } else {
                                    int shownCount = (int) SharedPreferenceUtil.getPreference(context, "commentcode", 0);
                                    if (shownCount > day) {
                                        return;
                                    }
                                    TpxxhkCommentActivity.start((Activity) context);
                                    shownCount = shownCount + 1;
                                    SharedPreferenceUtil.savePreference(context, "commentcode", shownCount);
                                }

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

/*
 * Gets the device's Firebase messaging token and uploads it with the SDK login token to
 * "sdk/upPushData". Play Services is made available first and auto-init is turned on, then the
 * instance ID task completes asynchronously. Only a successful task leads to the upload. The
 * context must be an Activity.
 */
package com.common.lib.utils;

import android.app.Activity;
import android.content.Context;

import com.common.lib.network.HttpApi;
import com.common.lib.network.ResponseCallback;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

public class FirebaseUtils {

    public static void getFirebaseToken(final Context context, final String sdktoken) {
        LogUtils.e("GameFirebaseUtil","getFirebaseToken:sdktoken   --- > " + sdktoken);

        try {
            GoogleApiAvailability googleApiAvailability = new GoogleApiAvailability();
            // This may show a system prompt to install or update Play Services; the token request
            // goes ahead without waiting for it.
            googleApiAvailability.makeGooglePlayServicesAvailable((Activity) context);
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // A failed token fetch ends silently, and nothing here retries it.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    //返回token
                    final String token = task.getResult().getToken();
                    //token到服务器
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", sdktoken);
                    params.put("firebase_token", token);
                    HttpApi.post("sdk/upPushData", params, new ResponseCallback() {
                        @Override
                        public void onFailureData(int code, String msg) {
                            LogUtils.e("请求结果", msg);
                            // A failed upload is passed to ErrorHandler with the original context.
                            ErrorHandler.onRequestFailure(context);
                        }

                        @Override
                        public void onResponseData(String response) {
                            LogUtils.e("请求结果", response);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

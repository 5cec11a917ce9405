/*
 * Callback that receives a success response string or a failure code with a message.
 */
package com.common.lib.callback;

public interface ResultCallback {
    void onSuccess(String response);
    void onFailed(int code , String  msg);
}

/*
 * Callback that receives either a response string or an error code with data.
 */
package com.common.lib.callback;

public interface ErrorCallback {
    void onResult(String response);
    void onError(int code, String errorData);
}

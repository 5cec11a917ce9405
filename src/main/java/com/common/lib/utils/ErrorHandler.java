/*
 * Shows failures as short toasts. handle and each of the six methods without a message end in the
 * same network-error toast; showMessage is the only path that takes a custom text.
 */
package com.common.lib.utils;

import android.content.Context;
import android.widget.Toast;

import com.common.lib.R;

/**
 * Tells the user that a request failed: a toast with the network error, or with the given message.
 */
public class ErrorHandler {

    public static void handle(Context context) {
        showMessage(context, context.getString(R.string.tpxxhk_network_error));
    }

    public static void showMessage(Context context, String message) {
        // Toast.show needs a thread with a Looper, usually the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as handle, as are the five methods below.
     */
    public static void handleError(Context context) {
        handle(context);
    }

    public static void handleRequestFailure(Context context) {
        handle(context);
    }

    public static void onRequestFailure(Context context) {
        handle(context);
    }

    public static void showError(Context context) {
        handle(context);
    }

    public static void showNetworkError(Context context) {
        handle(context);
    }

    public static void showRequestFailed(Context context) {
        handle(context);
    }
}

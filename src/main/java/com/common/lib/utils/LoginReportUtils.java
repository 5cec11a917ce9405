package com.common.lib.utils;

import android.content.Context;

/**
 * What every login path does last: the refund check of the user who logged in.
 */
public class LoginReportUtils {

    public static void report(Context context, String token, String userId) {
        RefundCheckUtils.checkRefund(context, userId);
    }
}

/* Stand-in for ReYun's TrackingIO SDK (com.reyun.sdk.TrackingIO): records and logs what it is given. */
package com.reyun.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ReYun's SDK, nothing is sent anywhere: each call is logged under "TrackingIO" and
 * appended to EVENTS through ReYunGame.record.
 */
public class TrackingIO {
    /** Every call, as "name arg1 arg2 ...", in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        ReYunGame.record(EVENTS, "TrackingIO", "init", appKey, channelId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        ReYunGame.record(EVENTS, "TrackingIO", "login", accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        ReYunGame.record(EVENTS, "TrackingIO", "register", accountId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        ReYunGame.record(EVENTS, "TrackingIO", "paymentStart", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        ReYunGame.record(EVENTS, "TrackingIO", "payment", transactionId, paymentType, currencyType, currencyAmount);
    }
}

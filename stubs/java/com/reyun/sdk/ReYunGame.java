/* Stand-in for ReYun's game tracking SDK (com.reyun.sdk.ReYunGame): records and logs what it is given. */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ReYun's SDK, which reports these calls to its servers, this class only turns each call
 * into one string, "name arg1 arg2 ...", logs it under the given tag and appends it to the given
 * list.
 */
public class ReYunGame {
    public enum Gender { UNKNOWN }

    /** Every call, as "name arg1 arg2 ...", in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    static void record(List<String> events, String tag, String name, Object... args) {
        StringBuilder event = new StringBuilder(name);
        for (Object arg : args) {
            event.append(' ').append(arg);
        }
        Log.i(tag, event.toString());
        events.add(event.toString());
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record(EVENTS, "ReYunGame", "init", appKey, channelId);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String campaignId, Gender gender, String age) {
        record(EVENTS, "ReYunGame", "login", accountId, level, serverId, campaignId, gender, age);
    }

    public static void setRegisterWithAccountID(String accountId, String gameServer, Gender gender, String age, String serverId, String campaignId) {
        record(EVENTS, "ReYunGame", "register", accountId, gameServer, gender, age, serverId, campaignId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String itemName, long itemAmount) {
        record(EVENTS, "ReYunGame", "paymentStart", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, itemName, itemAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String itemName, long itemAmount, int level) {
        record(EVENTS, "ReYunGame", "payment", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, itemName, itemAmount, level);
    }
}

/*
 * Reports app events to Firebase Analytics through one shared instance: each public method fetches
 * the FirebaseAnalytics instance from the given Context, fills a Bundle and logs one event name.
 * Two methods route to the others: loginDay maps a login-day count to a retention event, and
 * payfirebase maps an exact price string to a generic purchase event plus a tier event.
 * total_purchase tracks spend milestones with flags saved through SharedPreferenceUtil under
 * total_10, total_50 and total_100, and sends a milestone only while its flag is empty. No call
 * order is needed beyond passing a usable Context.
 */
package com.common.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TpxxhkAnalyticsUtils {
    /**
     * Reassigned from FirebaseAnalytics.getInstance(context) at the start of every logging method,
     * so no method relies on an earlier call having set it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG= "GameAnalyticsUtils";
    /**
     * Created lazily by getInstance; the second null check inside the synchronized block stops two
     * threads that both passed the first check from each creating an instance.
     */
    private static TpxxhkAnalyticsUtils instance=null;

    private TpxxhkAnalyticsUtils() {
    }
    public static TpxxhkAnalyticsUtils getInstance() {
        if (instance == null) {
            synchronized (TpxxhkAnalyticsUtils.class) {
                if (instance == null) {
                    instance = new TpxxhkAnalyticsUtils();
                }

            }
        }
        return instance;
    }

    /**
     * Only 2, 3 and 7 send an event; 1 and every other value do nothing. The frequency of 1 passed
     * on below only reaches the debug log.
     */
    public void loginDay(Context context, int frequency) {
        if(frequency==1){
            // 第一天不在此上报
        }else if(frequency==2){
            day2_retention(context,1);
        }else if(frequency== 3){
            day3_retention(context,1);
        }else if(frequency==7){
            day7_retention(context,1);
        }
    }

    /**
     * Three independent threshold blocks, each re-reading the flags so it sees what an earlier
     * block just saved; within a block the else-if chain sends only the lowest milestone not yet
     * flagged. Example with no flags and 120: the first block sends d10, the second finds total_10
     * set and sends d50, the third sends d100, given the store returns values just saved. A null
     * usdCount throws NullPointerException on unboxing at the first comparison.
     */
    public void total_purchase(Context context, Double usdCount) {
        Log.e(TAG, "total_purchase: amount "+usdCount);
        if (usdCount >= 10){
            LogUtils.e(TAG, "package_999usd: total_purchase_d5--- > ");
            String total_10 = (String) SharedPreferenceUtil.getPreference(context, "total_10", "");
            if(TextUtils.isEmpty(total_10)){
                total_purchase_d10(context);
            }
        }
        // An amount of 50 or more also passed the first block, so the else-if moves on to the next
        // unflagged milestone instead of sending d10 twice.
        if (usdCount >= 50){
            String total_10 = (String) SharedPreferenceUtil.getPreference(context, "total_10", "");
            String total_50 = (String) SharedPreferenceUtil.getPreference(context, "total_50", "");

            if(TextUtils.isEmpty(total_10)){
                total_purchase_d10(context);
            }else if(TextUtils.isEmpty(total_50)){
                total_purchase_d50(context);
            }
        }
        if (usdCount >= 100){
            String total_10 = (String) SharedPreferenceUtil.getPreference(context, "total_10", "");
            String total_50 = (String) SharedPreferenceUtil.getPreference(context, "total_50", "");
            String total_100 = (String) SharedPreferenceUtil.getPreference(context, "total_100", "");
            if(TextUtils.isEmpty(total_10)){
                total_purchase_d10(context);
            }else if(TextUtils.isEmpty(total_50)){
                total_purchase_d50(context);
            }else if(TextUtils.isEmpty(total_100)){
                total_purchase_d100(context);
            }
        }
    }

    public void purcahse_3rd(Context context) {
        LogUtils.e(TAG, "purchase: ");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purcahse_3rd", bundle);
    }
    //创角人数打点
    public void complete_registration(Context context, String loginMethod) {
        LogUtils.e(TAG, "purchase: loginMethod--- > " + loginMethod);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // Unlike the other events here, this bundle carries only the sign-up method and no
        // frequency entry.
        bundle.putString("sign_upMethod", loginMethod);
        mFirebaseAnalytics.logEvent("complete_registration", bundle);
    }

    /**
     * As in the other methods that take a frequency count, the argument only goes to the debug
     * log; the bundle's frequency is the fixed string "1".
     */
    public void day1_login(Context context, int frequency) {
        LogUtils.e(TAG, "day1_login: frequency--- > " + frequency);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("day1_login", bundle);
    }

    public void day2_retention(Context context, int frequency) {
        LogUtils.e(TAG, "day2_retention: frequency--- > " + frequency);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        // Firebase event names are case-sensitive, so this capitalised name is a different event
        // from a lowercase spelling.
        mFirebaseAnalytics.logEvent("Day2_Retention", bundle);
    }

    public void day3_retention(Context context, int frequency) {
        LogUtils.e(TAG, "day3_retention: frequency--- > " + frequency);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("day3_retention", bundle);
    }

    public void day7_retention(Context context, int frequency) {
        LogUtils.e(TAG, "day7_retention: frequency--- > " + frequency);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("day7_retention", bundle);
    }

    public void initiate_payment(Context context, int frequency) {
        LogUtils.e(TAG, "purchase: frequency--- > " + frequency);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("initiate_payment", bundle);
    }

    public void paying_Users(Context context, int frequency) {
        LogUtils.e(TAG, "purchase: frequency--- > " + frequency);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("Paying_Users", bundle);
    }

    /**
     * amount must parse as a double: a non-numeric string throws NumberFormatException and null
     * throws NullPointerException before anything is sent. The frequency argument is not used; the
     * event goes out under Firebase's standard purchase name with value and currency.
     */
    public void complete_purchase(Context context, String amount, String currency, int frequency) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putDouble("value", Double.valueOf(amount));
        bundle.putString("currency", currency);
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase", bundle);
    }


    /**
     * The tier events carry only the fixed frequency entry; payfirebase picks which one to send
     * from the price string.
     */
    public void purchase_499(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_499", bundle);
    }

    public void purchase_999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_999", bundle);
    }

    public void purchase_1499(Context context) {
        LogUtils.e(TAG, "package_999usd: ");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_1499", bundle);
    }



    public void purchase_1999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_1999", bundle);
    }



    public void purchase_2999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_2999", bundle);
    }




    public void purchase_4999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_4999", bundle);
    }

    public void purchase_9999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_9999", bundle);
    }

    /**
     * Saving total_10 as "1" after sending is what makes total_purchase skip this milestone on
     * later calls.
     */
    public  void total_purchase_d10(Context context){
        Log.e(TAG, "total_purchase_d5: 上报5美金");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("total_purchase_d10", bundle);
        SharedPreferenceUtil.savePreference(context,"total_10","1");
    }
    /**
     * Same pattern as total_purchase_d10, gated by the total_50 flag.
     */
    public  void total_purchase_d50(Context context){
        Log.e(TAG, "total_purchase_d30: 上报30美金");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("total_purchase_d50", bundle);
        SharedPreferenceUtil.savePreference(context,"total_50","1");
    }
    /**
     * Same pattern again, gated by the total_100 flag, the highest milestone total_purchase
     * checks.
     */
    public  void total_purchase_d100(Context context){
        Log.e(TAG, "total_purchase_d100: 上报100美金");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("total_purchase_d100", bundle);
        SharedPreferenceUtil.savePreference(context,"total_100","1");
    }

    public void purchase_099(Context context) {
        LogUtils.e(TAG, "package_999usd: ");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_099", bundle);
    }

    /**
     * price is parsed with Double.valueOf, so a non-numeric string throws NumberFormatException;
     * the currency sent is always the string USD.
     */
    public void purchase_ex099(Context context, String price) {
        LogUtils.e(TAG, "purchase: frequency--- > " + price);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        bundle.putDouble("value", Double.valueOf(price));
        bundle.putString("currency", "USD");
        mFirebaseAnalytics.logEvent("purchase_ex099", bundle);
    }

    /**
     * Matches price by exact string equality. E.g. "0.99" sends only purchase_099 and returns;
     * "4.99" sends purchase_ex099 with value 4.99 and then purchase_499; "5.49" or "4.990" sends
     * only purchase_ex099.
     */
    public void payfirebase(Context context, String price) {
        if ("0.99".equals(price)){
            if ("0.99".equals(price)){
                purchase_099(context);
                return;
            }
        }
        // Every price other than "0.99" reaches this line, so a non-numeric price throws here
        // before any tier event is sent.
        purchase_ex099(context, price);
        if ("4.99".equals(price)){
            purchase_499(context);
        }else if ("9.99".equals(price)){
            purchase_999(context);
        }else if ("14.99".equals(price)){
            purchase_1499(context);
        }else if ("19.99".equals(price)){
            purchase_1999(context);
        }else if ("29.99".equals(price)){
            purchase_2999(context);
        }else if ("99.99".equals(price)){
            purchase_9999(context);
        }else if ("49.99".equals(price)){
            purchase_4999(context);
        }

    }

    /**
     * Sends any caller-chosen event name with just the fixed frequency entry, for events without a
     * dedicated method.
     */
    public void firebaseSubmit(Context context, String eventName) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }



}

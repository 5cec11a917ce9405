/*
 * Reports a purchase to Adjust as a revenue event under the given event token, with the amount and
 * currency as revenue and the order id attached as the callback parameter "order_sn".
 */
package com.common.lib.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustUtils {

    public static void trackRevenue(String amount, final String currency, String adjustoken, final String orderid) {

        LogUtils.e("money  --->  " + amount);
        // Double.valueOf throws NumberFormatException for a non-numeric amount such as "9,99", so
        // that input fails here, before any event is built.
        LogUtils.e("Double  money  --->  " + Double.valueOf(amount));
        LogUtils.e("adjustoken --->  " + adjustoken);
        LogUtils.e("orderId --->  " + orderid);
        
        AdjustEvent adjustEvent = new AdjustEvent(adjustoken);
        adjustEvent.setRevenue(Double.valueOf(amount), currency);
        adjustEvent.addCallbackParameter("order_sn",orderid);
        Adjust.trackEvent(adjustEvent);


    }
}

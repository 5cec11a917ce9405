/* Test code only: switches the Play Billing stand-in's purchase flows to paid (or back to unpaid). */
package com.android.billingclient.api;

public final class BillingTestSwitch {
    private BillingTestSwitch() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }
}

/* Test code only: switches the Play Billing stand-in's purchase flows to paid (or back to unpaid); counts and clears the purchases not consumed yet. */
package com.android.billingclient.api;

public final class BillingTestSwitch {
    private BillingTestSwitch() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    /** How many purchases are owned and not consumed yet, store-wide. */
    public static int owned() {
        return BillingClient.OWNED.size();
    }

    /** Forgets the purchases not consumed yet, so that the next test's store holds none. */
    public static void clearOwned() {
        BillingClient.OWNED.clear();
    }
}

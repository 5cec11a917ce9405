/* Test code only: pays as the services behind the backends would, so that the stand-ins alone answer unpaid and hold no coins. */
package com.belrevex.host;

public final class PaymentTestSwitch {
    private PaymentTestSwitch() {
    }

    /** Marks an MK order paid, as the payment service would. */
    public static void markPaid(String orderId) {
        synchronized (MkRoutes.class) {
            MkRoutes.ORDERS.get(orderId).status = 2;
        }
    }

    /** Adds platform coins to a Tpxxhk account, as buying them outside the SDK would. */
    public static void addCoins(String userId, int coins) {
        TpxxhkRoutes.Account account = TpxxhkRoutes.accountById(userId);
        synchronized (account) {
            account.coins += coins;
        }
    }
}

/*
 * Stand-in for Google Play Billing's BillingClient (an AAR). The Play store is not rebuilt: it
 * describes any product by its id (no price known), and every purchase flow ends, later on the
 * main thread, unpaid (USER_CANCELED). Only test code can switch it to paid (package-private
 * "paid", set from the tests), which ends the flow with a purchase that stays owned until
 * consumed. All answers come later on the main thread, as from the store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final int ITEM_NOT_OWNED = 8;

    /** Set only by test code: purchase flows end paid. */
    static volatile boolean paid;
    /** Purchases made and not yet consumed, store-wide. */
    static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();
    private static int orderNumber;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * This stub always connects on the next main-loop turn and never reports a disconnect, while
     * the real client binds to the Play service and can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(SkuDetails.describe(sku, params.type));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * This stub always returns OK, even while the same product is still owned and unconsumed,
     * where Play answers ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        final boolean answerPaid = paid;
        Log.i(TAG, "launchBillingFlow " + sku + (answerPaid ? ": paid" : ": not paid"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!answerPaid) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(newPurchase(sku));
                OWNED.addAll(purchases);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>(OWNED);
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : OWNED) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        OWNED.remove(purchase);
                        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
                        return;
                    }
                }
                responseListener.onConsumeResponse(new BillingResult(ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    private Purchase newPurchase(String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STANDIN-" + (++orderNumber));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub does nothing here, and build() accepts a missing listener; the library's
         * build() throws when pending purchases are not enabled or no listener is set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }
}

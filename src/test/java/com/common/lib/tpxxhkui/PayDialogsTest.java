/*
 * Checks the dialogs the SDK shows when the game starts a payment: a coin confirmation, a coin
 * guide and an offline-pay dialog. Each test sets a tpxxhk.* system property, which the shared
 * cleanup clears. Then pay logs in a fresh account, gives it a coin balance, calls tpxxhksdkPay
 * with a filled role bean, and waits for a showing dialog of the wanted class. The tests check
 * which link each dialog opens and whether it stays open, and for the coin dialogs that the order
 * stays unpaid.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belrevex.host.PaymentTestSwitch;
import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.GuideDialog;
import com.common.lib.dialog.OfflinePayDialog;
import com.common.lib.tpxxhkbean.TpxxhkCosumerDataBean;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhklistener.TpxxhkPayListener;
import com.landenia.sdk.TpxxhkSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayDialogsTest extends ScreenTest {
    private static final String PRODUCT = "com.belrevex.gold60";

    /** Logs in a new account, gives it coins, and pays the product as the game does; gives the dialog the SDK shows. */
    private <T extends Dialog> T pay(int coins, Class<T> dialogType) throws Exception {
        String name = newName("payer");
        register(name, "secret1");
        logIn(name, "secret1");
        // Coins are credited to the account's user id from the routes; in the tests below a
        // balance of 1000 leads to the confirmation and 0 to the guide.
        PaymentTestSwitch.addCoins(TpxxhkRoutes.accountByName(name).userId, coins);
        TpxxhkCosumerDataBean role = new TpxxhkCosumerDataBean();
        role.setGame_id("1001");
        role.setCpsid("1");
        role.setRole_id("r1");
        role.setRole_name("Hero");
        role.setExtension("ext");
        // The listener's callbacks do nothing; the tests judge the payment by the dialog and the
        // order status instead.
        TpxxhkSdk.getInstance().tpxxhksdkPay(game, PRODUCT, role, new TpxxhkPayListener() {
            @Override
            public void paysuccess(double amount) {
            }

            @Override
            public void firstPaySuccess() {
            }

            @Override
            public void payerror() {
            }
        });
        // Both conditions must hold: a dialog of another class, or one already closed, keeps the
        // wait going until the 10 s limit fails the test.
        waitUntil(() -> dialogType.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return dialogType.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void coinConfirmOpensItsLinkAndClosesWithoutPaying() throws Exception {
        System.setProperty("tpxxhk.pay_type", "2");
        CoinConfirmDialog confirm = pay(1000, CoinConfirmDialog.class);
        view(confirm, "r_icon_image").performClick();
        // The coin link opens as a view intent, yet the dialog stays open until its close image is
        // tapped.
        assertTrue(nextIntent(Intent.ACTION_VIEW).getDataString().endsWith("pages/coins"));
        assertTrue(confirm.isShowing());
        view(confirm, "close_icon_image").performClick();
        assertFalse(confirm.isShowing());
        // The order id the SDK stored for this payment is looked up in the routes; closing the
        // dialog leaves it unpaid.
        assertEquals("unpaid", TpxxhkRoutes.order(TpxxhkDataStore.getInstance().getOrderId()).status);
    }

    @Test
    public void coinGuideOpensItsLinkAndStays() throws Exception {
        System.setProperty("tpxxhk.pay_type", "2");
        GuideDialog guide = pay(0, GuideDialog.class);
        view(guide, "make_sure_image").performClick();
        assertTrue(nextIntent(Intent.ACTION_VIEW).getDataString().endsWith("pages/coins"));
        assertTrue(guide.isShowing());
        assertEquals("unpaid", TpxxhkRoutes.order(TpxxhkDataStore.getInstance().getOrderId()).status);
    }

    @Test
    public void offlinePayOpensTheWorkOrderLink() throws Exception {
        System.setProperty("tpxxhk.offline_pay", "1");
        OfflinePayDialog offline = pay(0, OfflinePayDialog.class);
        view(offline, "offinepay_btn").performClick();
        assertTrue(nextIntent(Intent.ACTION_VIEW).getDataString().endsWith("pages/offline-pay"));
        // Unlike the coin dialogs, the offline dialog is no longer showing once its button has
        // opened the link.
        assertFalse(offline.isShowing());
    }
}

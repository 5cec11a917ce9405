package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.billingclient.api.BillingTestSwitch;
import com.belrevex.host.PaymentTestSwitch;
import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.GuideDialog;
import com.common.lib.dialog.OfflinePayDialog;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.JsonUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pay from the game: the order, Play Billing, platform coins and the offline-pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class TpxxhkPayJobsTest extends GameHarness {

    /**
     * The billing switch keeps its paid flag and owned purchases across tests, and the harness
     * does not reset them, so they are reset here.
     */
    @After
    public void unpaid() {
        BillingTestSwitch.setPaid(false);
        BillingTestSwitch.clearOwned();
    }

    private TpxxhkRoutes.Order pay() throws Exception {
        return pay("Hero");
    }

    /**
     * JSONObject.quote escapes the role name, so names with quotes still make valid report JSON.
     * Comparing with the id held before the call keeps a previous order from ending the wait.
     */
    private TpxxhkRoutes.Order pay(String roleName) throws Exception {
        String orderBefore = TpxxhkDataStore.getInstance().getOrderId();
        game.setMKExtData("{\"metric\":\"createRole\",\"roleId\":\"r1\",\"roleName\":" + JSONObject.quote(roleName) + ",\"serverId\":\"7\",\"roleLevel\":\"10\"}");
        game.doPay(600, "gold60", "1001_abc", "Gold", "com.belrevex.gold60");
        await(() -> TpxxhkDataStore.getInstance().getOrderId() != null && !TpxxhkDataStore.getInstance().getOrderId().equals(orderBefore));
        return TpxxhkRoutes.order(TpxxhkDataStore.getInstance().getOrderId());
    }

    @Test
    public void googlePlayAnswersUnpaidAndUnityGetsThePayFailure() throws Exception {
        startAndLogInAsGuest();

        TpxxhkRoutes.Order order = pay();

        awaitMessage("pay", 6);
        // The amount 600 passed to doPay is stored on the order as "6.00".
        assertEquals("6.00", order.price);
        assertEquals("unpaid", order.status);
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerAndUnityGetsThePaySuccess() throws Exception {
        String userId = startAndLogInAsGuest().getString("uid");
        BillingTestSwitch.setPaid(true);

        TpxxhkRoutes.Order order = pay();

        awaitMessage("pay", 7);
        assertEquals("paid", order.status);
        assertEquals(userId, order.userId);
        JSONObject productData = new JSONObject(JsonUtils.toJson(TpxxhkDataStore.getInstance().getProductData()));
        assertTrue(productData.has("price_amount") && productData.has("price_currency_code"));
    }

    @Test
    public void aPayTheServerCannotStartReachesUnityAsPayFailure() throws Exception {
        startAndLogInAsGuest();
        game.setMKExtData("{\"metric\":\"createRole\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"7\",\"roleLevel\":\"10\"}");

        // Each route is made to fail in turn, and messages are cleared first, so a result code 6
        // from the previous round cannot satisfy the wait.
        for (String route : new String[] {"sdk/discountPop", "purchase/orderCheckPay"}) {
            UnityPlayer.MESSAGES.clear();
            System.setProperty("tpxxhk.errors." + route, "1");
            game.doPay(600, "gold60", "1001_abc", "Gold", "com.belrevex.gold60");
            awaitMessage("pay", 6);
        }
        UnityPlayer.MESSAGES.clear();
        // An unknown product id must also end in result code 6.
        game.doPay(600, "gold60", "1001_abc", "Gold", "com.belrevex.unknown");
        awaitMessage("pay", 6);
    }

    @Test
    public void aRoleNameWithQuotesGoesToTheServerAsValidConsumerData() throws Exception {
        startAndLogInAsGuest();
        BillingTestSwitch.setPaid(true);

        TpxxhkRoutes.Order order = pay("Sir \"Bob\"");

        awaitMessage("pay", 7);
        assertEquals("paid", order.status);
    }

    @Test
    public void aPurchaseTheServerCouldNotVerifyStaysUnconsumedAndUnityGetsThePayFailureUntilItIsVerifiedAtTheNextPay() throws Exception {
        startAndLogInAsGuest();
        BillingTestSwitch.setPaid(true);
        System.setProperty("tpxxhk.errors.purchase/googlePayVerify", "3");

        TpxxhkRoutes.Order first = pay();

        awaitMessage("pay", 6);
        assertEquals("unpaid", first.status);
        // The purchase whose verification failed is still owned, since it was not consumed.
        assertEquals(1, BillingTestSwitch.owned());
        // the next pay verifies it again, with its own retries, though this purchase is cancelled
        BillingTestSwitch.setPaid(false);
        System.setProperty("tpxxhk.errors.purchase/googlePayVerify", "1");
        TpxxhkRoutes.Order next = pay();
        awaitMessage("pay", 7);
        assertEquals("paid", next.status);
        assertEquals(0, BillingTestSwitch.owned());
    }

    @Test
    public void anOrderWithoutAPriceIsPaidAndItsPurchaseConsumedAndTheGameGoesOn() throws Exception {
        System.setProperty("tpxxhk.price.com.belrevex.gold60", "");
        startAndLogInAsGuest();
        BillingTestSwitch.setPaid(true);

        TpxxhkRoutes.Order order = pay();

        // Waits for both the paid status and the consumed purchase before checking Unity's result,
        // even though the price property is empty.
        await(() -> "paid".equals(order.status) && BillingTestSwitch.owned() == 0);
        awaitMessage("pay", 7);
        BillingTestSwitch.setPaid(false);
        // A further unpaid pay still reaches Unity as result code 6, showing pay keeps working
        // after the priceless order.
        pay();
        awaitMessage("pay", 6);
    }

    @Test
    public void platformCoinsGuideToBuyingCoinsOrPayTheOrderOnConfirm() throws Exception {
        System.setProperty("tpxxhk.pay_type", "2");
        String userId = startAndLogInAsGuest().getString("uid");

        // With pay type 2 and no coins, the first pay leads to the GuideDialog; after 1000 coins
        // are added, the second pay asks for confirmation instead.
        pay();
        await(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog);
        PaymentTestSwitch.addCoins(userId, 1000);
        TpxxhkRoutes.Order order = pay();
        await(() -> ShadowDialog.getLatestDialog() instanceof CoinConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.l_icon_image).performClick();

        awaitMessage("pay", 7);
        assertFalse(confirm.isShowing());
        assertEquals("paid", order.status);
        // Confirming pays the order from coins: 1000 - 600 leaves 400.
        assertEquals(1000 - 600, TpxxhkRoutes.accountById(userId).coins());
    }

    @Test
    public void theServerCanSendThePaymentToTheOfflinePayDialog() throws Exception {
        System.setProperty("tpxxhk.offline_pay", "1");
        startAndLogInAsGuest();
        String orderBefore = TpxxhkDataStore.getInstance().getOrderId();

        game.doPay(600, "gold60", "1001_abc", "Gold", "com.belrevex.gold60");

        await(() -> ShadowDialog.getLatestDialog() instanceof OfflinePayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The offline-pay path shows its dialog without creating an order, so the stored order id
        // is unchanged.
        assertEquals("no order is made", orderBefore, TpxxhkDataStore.getInstance().getOrderId());
    }
}

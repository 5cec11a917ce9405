/*
 * Exercises payment: the pay screen and web pay page, and the stored order the SDK polls until the
 * server reports it paid. It also checks the back-off between polls and the real-name dialog the
 * server can demand before paying. pollOnce rewrites the stored due time and runs the clock, so
 * each poll happens without real waiting; the order list read through MKPayManager shows the query
 * count and the next due time.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.host.PaymentTestSwitch;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.MKSQLiteOpenHelper;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.reyun.sdk.TrackingIO;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MkPayTest extends MkTestSupport {

    /**
     * Makes the stored order due now (orders wait in real seconds, which the test skips), runs the
     * clock over one order-poll tick (every 10 s) and waits for the server's answer; returns the
     * stored order then, or null once it is gone.
     */
    private MKOrderIdStatusModel pollOnce() throws InterruptedException {
        // Requires at least one stored order; the first row's count is kept to spot the poll's
        // update.
        MKOrderIdStatusModel before = MKPayManager.getOrderStatusArray().get(0);
        // Sets every row's due time one second in the past in the SDK's order database.
        new MKSQLiteOpenHelper(game, MKSQLiteOpenHelper.DB_NAME, null, 3).getWritableDatabase()
                .execSQL("update MKOrderStatus set time = ?", new Object[] {System.currentTimeMillis() / 1000 - 1});
        idleFor(Duration.ofSeconds(10));
        waitFor(() -> {
            List<MKOrderIdStatusModel> rows = MKPayManager.getOrderStatusArray();
            // Ends when the order was dropped or its query count changed.
            return rows.isEmpty() || rows.get(0).getCount() != before.getCount();
        });
        List<MKOrderIdStatusModel> rows = MKPayManager.getOrderStatusArray();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String webPageUrl() throws InterruptedException {
        // Reads the URL the web pay screen's web view last loaded, through the Robolectric shadow.
        WebView page = view(open(MKWebActivity.class), "mk_webview_contentview");
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void payScreenCreatesOrderThatStaysPendingUntilPaid() throws Exception {
        signUp();
        game.pay();
        MKPayActivity payScreen = open(MKPayActivity.class);
        assertEquals("game-order-1", ((TextView) view(payScreen, "mk_order_textview")).getText().toString());
        assertEquals("确认支付6.00元", ((TextView) view(payScreen, "mk_pay_btn")).getText().toString());
        MKPayType row = (MKPayType) ((ListView) view(payScreen, "mk_listview")).getAdapter().getItem(1);
        assertEquals("微信", row.getPayName());
        ListView list = view(payScreen, "mk_listview");
        list.performItemClick(null, list.getCount() - 1, 0);
        assertTrue(row.isSelect());

        click(payScreen, "mk_pay_btn");
        String url = webPageUrl();
        // The order id is the pay URL's last path segment and must match the order the SDK stored.
        String orderId = url.substring(url.lastIndexOf('/') + 1);
        assertEquals("http://127.0.0.1:18085/pay/" + orderId, url);
        assertTrue(payScreen.isFinishing());
        assertEquals(orderId, MKPayManager.getOrderStatusArray().get(0).getOrderId());

        // An unpaid order stays stored after a query, its count now 2, and the game gets no pay
        // event.
        assertEquals(2, pollOnce().getCount());
        assertEquals("loginSuccess", lastEvent().split(" ")[0]);

        // Marks the order paid on the server; the next poll removes it and reports it, with 600 in
        // the game event for the 6.00 amount and 6.0 in the tracking event.
        PaymentTestSwitch.markPaid(orderId);
        assertNull(pollOnce());
        assertEquals("paySuccess " + orderId + " 600", lastEvent());
        assertTrue(TrackingIO.EVENTS.contains("payment " + orderId + " unionpay CNY 6.0"));
    }

    @Test
    public void webPayWayOpensPageAtOnce() throws Exception {
        // Pay way 3 skips the pay screen and opens the web page at once; stopGame clears it.
        System.setProperty("mk.payWay", "3");
        signUp();
        game.pay();
        assertTrue(webPageUrl().startsWith("http://127.0.0.1:18085/pay/MK"));
        assertEquals(1, MKPayManager.getOrderStatusArray().size());
    }

    @Test
    public void pendingOrderBacksOffAndIsDroppedAfterSevenQueries() throws Exception {
        System.setProperty("mk.payWay", "3");
        signUp();
        game.pay();
        webPageUrl();
        // Delays in seconds expected after queries 1 to 6; e.g. the first poll moves the count
        // from 1 to 2 and the next due time to about due + 20.
        long[] delays = {20, 60, 120, 200, 300, 400};
        for (int count = 1; count <= 6; count++) {
            // Matches the due time pollOnce writes; the one-second tolerance covers the clock
            // moving between the two reads.
            long due = System.currentTimeMillis() / 1000 - 1;
            MKOrderIdStatusModel next = pollOnce();
            assertEquals(count + 1, next.getCount());
            assertTrue(Math.abs(next.getTime() - due - delays[count - 1]) <= 1);
        }
        // The seventh query drops the order without a pay event, so the login is still the last
        // game event.
        assertNull(pollOnce());
        assertEquals("loginSuccess", lastEvent().split(" ")[0]);
    }

    @Test
    public void payAsksForRealNameWhenServerRequiresIt() throws Exception {
        System.setProperty("mk.orderAuthType", "3");
        signUp();
        game.pay();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.findViewById(id("mk_back_btn")).performClick();
        assertEquals("抱歉！请先实名认证后再进行支付！", ShadowToast.getTextOfLatestToast());
        // Backing out of the first dialog must not start the pay screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        game.pay();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        ((EditText) second.findViewById(id("mk_idname_et"))).setText("李四");
        ((EditText) second.findViewById(id("mk_idno_et"))).setText("110101199003071234");
        second.findViewById(id("mk_green_btn")).performClick();
        // Passing verification on the second dialog opens the pay screen; open times out
        // otherwise.
        open(MKPayActivity.class);
    }
}

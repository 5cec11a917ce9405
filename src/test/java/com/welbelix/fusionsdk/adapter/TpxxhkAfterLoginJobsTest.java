/*
 * Checks what a guest login sets off: the gift bag entry, the screens the server asks for, the
 * bind-phone reminder count and the push token upload. Screens are observed by draining the app's
 * queue of started activities, so each test drains that queue before the action whose screen it
 * wants to see next.
 */
package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkui.TpxxhkAnnouncementActivity;
import com.common.lib.tpxxhkui.TpxxhkCheckBindPhoneActivity;
import com.common.lib.tpxxhkui.TpxxhkCommentActivity;
import com.common.lib.tpxxhkui.TpxxhkGiftbagActivity;
import com.common.lib.tpxxhkui.TpxxhkGuideActivity;
import com.common.lib.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What follows a login: the gift bag, the screens the server asks for, the push token. */
@RunWith(RobolectricTestRunner.class)
public class TpxxhkAfterLoginJobsTest extends GameHarness {

    @Test
    public void theGiftBagEntryShowsAndOpensTheGiftBagScreen() throws Exception {
        startAndLogInAsGuest();
        await(() -> game.findViewById(R.id.tpxxhk_gift_entry) != null);
        // startNext takes the oldest queued activity, so the activities queued by the login are
        // drained first.
        startedActivities();

        game.findViewById(R.id.tpxxhk_gift_entry).performClick();

        startNext(TpxxhkGiftbagActivity.class);
    }

    @Test
    public void theServerAsksForTheAnnouncementUpdateRatingAndBindPhoneScreens() throws Exception {
        System.setProperty("tpxxhk.notice_url", "http://127.0.0.1:18085/pages/notice");
        System.setProperty("tpxxhk.show_guide", "1");
        System.setProperty("tpxxhk.rating", "1");
        System.setProperty("tpxxhk.bind_mobile_popup", "1");

        startAndLogInAsGuest();

        List<String> screens = new ArrayList<>();
        // Each call to startedActivities empties the queue, so the names are collected into a list
        // outside the lambda until all four requested screens have shown up, in any order.
        await(() -> {
            screens.addAll(startedActivities());
            return screens.size() >= 4;
        });
        assertTrue(screens.contains(TpxxhkAnnouncementActivity.class.getName()));
        assertTrue(screens.contains(TpxxhkGuideActivity.class.getName()));
        assertTrue(screens.contains(TpxxhkCommentActivity.class.getName()));
        assertTrue(screens.contains(TpxxhkCheckBindPhoneActivity.class.getName()));
    }

    @Test
    public void theBindPhoneReminderStopsOnceShownMoreOftenThanTheServersInterval() throws Exception {
        System.setProperty("tpxxhk.bind_mobile_popup", "1");
        SharedPreferenceUtil.savePreference(RuntimeEnvironment.getApplication(), "giftcode", 4);
        // Clears any bean left in the shared store, so the wait below only passes on the bean
        // fetched by this login.
        TpxxhkDataStore.getInstance().setBindMobileBean(null);

        startAndLogInAsGuest();

        await(() -> TpxxhkDataStore.getInstance().getBindMobileBean() != null);
        // The stored count 4 is above the server's interval of 3, so no bind-phone screen opens
        // and the count stays at 4.
        assertEquals(3, TpxxhkDataStore.getInstance().getBindMobileBean().getData().getIntervalDay());
        assertFalse(startedActivities().contains(TpxxhkCheckBindPhoneActivity.class.getName()));
        assertEquals(4, SharedPreferenceUtil.getPreference(game, "giftcode", 0));
    }

    @Test
    public void aCachedLoginUploadsThePushToken() throws Exception {
        String userId = startAndLogInAsGuest().getString("uid");
        stopGame();
        startGame();

        game.doLogin("");

        // The second login reuses the stored session, and the backend records a push token for
        // that account.
        await(() -> TpxxhkRoutes.accountById(userId).pushToken() != null);
    }
}

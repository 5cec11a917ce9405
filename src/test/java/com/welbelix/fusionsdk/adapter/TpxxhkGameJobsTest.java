/*
 * Checks game-facing calls that need no login screen: the language switch, role reports, the exit
 * dialog, and extension calls that go to Adjust and Firebase. Server-side effects are read back
 * from the backend's account and role records. Dialogs and events are read from Robolectric's
 * latest dialog and from the recorded event lists of the Adjust and FirebaseAnalytics classes.
 */
package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.adjust.sdk.Adjust;
import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;
import com.common.lib.dialog.ExitDialog;
import com.common.lib.tpxxhkui.TpxxhkMenuActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landenia.sdk.TpxxhkSdk;
import com.welbelix.fusionsdk.FusionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Language, exit and analytics, from the game. */
@RunWith(RobolectricTestRunner.class)
public class TpxxhkGameJobsTest extends GameHarness {

    @Test
    public void aLanguageSwitchRecreatesOpenScreensAndGoesWithEachRequest() throws Exception {
        String userId = startAndLogInAsGuest().getString("uid");
        await(() -> game.findViewById(R.id.tpxxhk_float_ball) != null);
        startedActivities();
        game.findViewById(R.id.tpxxhk_float_ball).performClick();
        Activity menu = startNext(TpxxhkMenuActivity.class);

        TpxxhkSdk.getInstance().tpxxhklanguageSwitch(game, "zh_TW");
        // The levelUp report sends a request after the switch, and the wait below expects that
        // request to carry the new language.
        game.setMKExtData("{\"metric\":\"levelUp\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"7\",\"roleLevel\":\"12\"}");

        await(() -> "zh_TW".equals(TpxxhkRoutes.accountById(userId).language()));
        // The menu opened through the float ball must have been recreated, which destroys this
        // instance; the harness then skips it in stopGame.
        assertTrue(menu.isDestroyed());
    }

    @Test
    public void aRoleWithoutANameReachesTheServerWithAnEmptyName() throws Exception {
        String userId = startAndLogInAsGuest().getString("uid");

        game.setMKExtData("{\"metric\":\"createRole\",\"roleId\":\"r2\",\"roleName\":\"\",\"serverId\":\"7\",\"roleLevel\":\"1\"}");

        // Waits for the createRole report to be stored; the stored name must be the empty string,
        // not null or absent.
        await(() -> TpxxhkRoutes.role(userId, "7", "r2") != null);
        assertEquals("", TpxxhkRoutes.role(userId, "7", "r2").roleName);
    }

    @Test
    public void exitThroughTheAdapterShowsTheExitDialogAndCancelClosesIt() throws Exception {
        startGame();

        FusionSDK.getInstance().exit(game);

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        exit.findViewById(R.id.exit_cancel_btn).performClick();
        assertFalse(exit.isShowing());
    }

    @Test
    public void extensionCallsReachAdjustAndFirebase() throws Exception {
        startGame();

        game.CallExtData("ToNineFunAdjust", "tok123");
        game.CallExtData("ToNineFunFirebase", "level_10");

        // Checked right after the calls with no wait, so both extension calls must record their
        // events on the calling thread.
        assertTrue(Adjust.EVENTS.toString(), Adjust.EVENTS.stream().anyMatch(event -> event.contains("tok123")));
        assertTrue(FirebaseAnalytics.EVENTS.toString(), FirebaseAnalytics.EVENTS.stream().anyMatch(event -> event.startsWith("level_10")));
    }
}

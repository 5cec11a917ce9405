/*
 * Checks session events of a logged-in guest: logout and account switch, which Unity gets as
 * result code 5 at the login callback before the login screen reopens, and role reports stored by
 * the backend. Activities queued by the login are drained first, so startNext sees the screen
 * opened afterwards.
 */
package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;
import com.common.lib.tpxxhkui.TpxxhkLoginActivity;
import com.common.lib.tpxxhkui.TpxxhkMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout, account switch and the role reports of a logged-in player, from the game. */
@RunWith(RobolectricTestRunner.class)
public class TpxxhkSessionJobsTest extends GameHarness {

    @Test
    public void logoutReachesUnityRemovesTheFloatBallAndReopensLogin() throws Exception {
        startAndLogInAsGuest();
        startedActivities();

        game.doLogout("");

        awaitMessage("login", 5);
        assertNull(game.findViewById(R.id.tpxxhk_float_ball));
        // Logout also starts the login activity, and this must be the next one queued.
        startNext(TpxxhkLoginActivity.class);
    }

    @Test
    public void switchAccountInTheUserCenterLogsOutAndReopensLogin() throws Exception {
        startAndLogInAsGuest();
        await(() -> game.findViewById(R.id.tpxxhk_float_ball) != null);
        startedActivities();

        game.findViewById(R.id.tpxxhk_float_ball).performClick();
        startNext(TpxxhkMenuActivity.class).findViewById(R.id.ll_switch_account).performClick();

        awaitMessage("login", 5);
        startNext(TpxxhkLoginActivity.class);
    }

    @Test
    public void roleAndEnterServerReportsAreStoredByTheServer() throws Exception {
        String userId = startAndLogInAsGuest().getString("uid");

        game.setMKExtData("{\"metric\":\"createRole\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"7\",\"roleLevel\":\"10\"}");
        await(() -> TpxxhkRoutes.role(userId, "7", "r1") != null);
        game.setMKExtData("{\"metric\":\"enterServer\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"7\",\"roleLevel\":\"11\"}");

        // Read once and then awaited on, so the backend updates this role record in place: the
        // enterServer report counts one server login and raises the level from 10 to 11.
        TpxxhkRoutes.Role role = TpxxhkRoutes.role(userId, "7", "r1");
        await(() -> role.serverLogins == 1);
        assertEquals("Hero", role.roleName);
        assertEquals("11", role.roleLevel);
    }
}

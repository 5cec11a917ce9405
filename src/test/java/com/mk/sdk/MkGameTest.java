/*
 * Drives the example game's role report and exit calls through the SDK. It checks what the local
 * server recorded and which events reached the game.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrevex.host.MkRoutes;
import com.mk.sdk.ui.activity.other.MKExitActivity;

import java.time.Duration;

import org.junit.Test;

public class MkGameTest extends MkTestSupport {

    @Test
    public void roleIsReportedAndSentWithHeartbeat() throws Exception {
        String username = signUp();
        game.role();
        // Role data reaches the server asynchronously, so the test waits until it is stored under
        // the signed-up username.
        waitFor(() -> MkRoutes.ROLES.containsKey(username));
        assertEquals("Hero", MkRoutes.ROLES.get(username).get("roleName"));
        assertEquals("10", MkRoutes.ROLES.get(username).get("roleLevel"));

        String heartbeat = MKSDK.getInstance().getCurrentUser().getUserId() + " r1 Hero s1";
        // Advances the main looper clock three minutes so delayed heartbeat work comes due; the
        // expected heartbeat is the user id joined to the role fields by spaces.
        idleFor(Duration.ofMinutes(3));
        waitFor(() -> MkRoutes.HEARTBEATS.contains(heartbeat));
    }

    @Test
    public void exitClosesGameAndCancelKeepsIt() throws Exception {
        game.exit();
        MKExitActivity exitScreen = open(MKExitActivity.class);
        click(exitScreen, "mk_exit_cancel_btn");
        assertEquals("exit false", lastEvent());
        assertTrue(exitScreen.isFinishing());
        assertFalse(game.isFinishing());

        // The second round confirms instead: the game itself finishes, and the float button must
        // be gone from every shown window.
        game.exit();
        exitScreen = open(MKExitActivity.class);
        click(exitScreen, "mk_exit_btn");
        assertEquals("exit true", lastEvent());
        assertTrue(game.isFinishing());
        assertNull(MkInitTest.floatButton());
    }
}

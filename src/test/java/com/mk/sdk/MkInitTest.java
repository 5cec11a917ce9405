/*
 * Checks the SDK's start-up: the single event initialisation sends the game, the install report
 * and float button that follow success, the forced-update dialog, and a rejected API key. The
 * shared setup has already initialised one game; the forced-update test sets its property
 * afterwards and builds a second game, so only that one sees the update reply.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.belrevex.host.MkGameActivity;
import com.belrevex.host.MkRoutes;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MkInitTest extends MkTestSupport {

    /**
     * Scans every window root for the view tagged float_ib and returns it only when its window is
     * shown, so a hidden float window counts as absent; null when nothing matches. Other tests use
     * it too.
     */
    static View floatButton() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View button = root.findViewWithTag("float_ib");
            if (button != null && root.isShown()) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void initReportsInstallShowsFloatAndSucceeds() throws Exception {
        assertEquals(List.of("initSuccess"), game.events);
        // The first-run flag reads as true while unset, so this waits until the SDK has written
        // false.
        waitFor(() -> !(Boolean) MKSharedPreferencesUtils.getParam(game, "isFirstRun", true));
        assertTrue(MkRoutes.INSTALLS.contains(MKBizUtils.md5(MKSDK.getInstance().getImei())));
        assertNotNull(floatButton());
        assertTrue(ReYunGame.EVENTS.contains("init reyun-app-key example"));
    }

    @Test
    public void forcedUpdateShowsDialogAndExitClosesGame() throws Exception {
        System.setProperty("mk.forceUpdate", "true");
        MkGameActivity second = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The second game gets no init event while the update dialog is up.
        assertTrue(second.events.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A zero-length idle still runs any main-looper task already due before the finishing
        // check.
        idleFor(Duration.ZERO);
        assertTrue(second.isFinishing());
    }

    @Test
    public void wrongApiKeyFailsInit() throws Exception {
        // A one-element array lets the anonymous callback hand back its result; either callback
        // fills it, so the wait ends on success or failure.
        String[] result = new String[1];
        MKSDK.getInstance().mkInit(game, MkRoutes.CP_ID, 1, "not-the-key", "", "", "", new MKSDK.IMKSDKInitCallback() {
            @Override
            public void initSuccess() {
                result[0] = "initSuccess";
            }

            @Override
            public void initFail(String msg) {
                result[0] = msg;
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals("签名错误", result[0]);
    }
}

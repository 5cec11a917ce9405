package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.ft.MainActivity;
import com.belrevex.host.BackendServer;
import com.belrevex.host.HostRunner;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkwidget.WidgetManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start for the Tpxxhk job tests: the backend stand-in, the game's MainActivity with Unity's
 * doInit, and what Unity gets back. Destroying the game at the end releases the SDK, as on a device.
 */
public abstract class GameHarness {
    protected final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    protected MainActivity game;

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        HostRunner.mountStorage();
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void stopGame() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("tpxxhk.") || name.endsWith(".account"))
                .forEach(System::clearProperty);
    }

    /** Starts the game as the launcher does, Unity calls doInit, and the SDK's activation completes. */
    protected MainActivity startGame() throws Exception {
        game = start(MainActivity.class, null);
        // a reply to the last test's game may have come in since, and put its overlays on that game
        WidgetManager.getInstance().removeAll();
        game.doInit("SDK", "init", "login", "pay", "maintenance", "qq");
        await(() -> TpxxhkDataStore.getInstance().getUrlData() != null
                && TpxxhkDataStore.getInstance().getUrlData().getWorkorderUrl() != null);
        return game;
    }

    /** Starts the game and logs in as a new guest (server login type 1); gives Unity's login data. */
    protected JSONObject startAndLogInAsGuest() throws Exception {
        System.setProperty("tpxxhk.login_type", "1");
        startGame();
        game.doLogin("");
        return new JSONObject(awaitMessage("login", 4)).getJSONObject("data");
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the activity the app started last (e.g. a screen the SDK opened) and gives it. */
    protected Activity startNext(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** The classes of the activities started since the last look, in order. */
    protected List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** Runs the main looper while replies arrive, until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for Unity's message to this callback with this result code and gives its payload. */
    protected static String awaitMessage(String method, int resultCode) throws InterruptedException {
        await(() -> message(method, resultCode) != null);
        return message(method, resultCode);
    }

    /** The last payload Unity got at this callback with this result code, or null. */
    protected static String message(String method, int resultCode) {
        String found = null;
        for (String[] message : UnityPlayer.MESSAGES) {
            if (message[1].equals(method) && message[2].matches("\\{\"resultCode\":" + resultCode + "[,}].*")) {
                found = message[2];
            }
        }
        return found;
    }
}

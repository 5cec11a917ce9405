/*
 * Each test starts with the local backend running and an example game whose SDK init has already
 * sent an event. It ends with the float view hidden and the reply-changing properties cleared.
 * Helpers drive the main looper by hand, pull started activities off the application's queue and
 * build them, and type and click by resource-id name. Replies reach the game only when the main
 * looper is idled, so every wait polls and idles together.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrevex.host.BackendServer;
import com.belrevex.host.MkGameActivity;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in and the example game (which initialises MKSDK), and lets a test act
 * as the user: open the screen that was started, type, click, wait for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MkTestSupport {

    /**
     * Its events list holds SDK callbacks in arrival order; lastEvent reads the tail.
     */
    protected MkGameActivity game;

    @Before
    public void startGame() throws Exception {
        BackendServer.start();
        game = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        // Waits for the init callback so every test starts after initialisation has finished.
        waitFor(() -> !game.events.isEmpty());
    }

    @After
    public void stopGame() {
        // Hiding the float view keeps its window out of the next test's floatButton lookup;
        // clearing the properties restores the default server replies.
        MKSDK.getInstance().hideGameFloatView(game);
        for (String setting : new String[] {"mk.forceUpdate", "mk.loginAuthType", "mk.orderAuthType", "mk.payWay"}) {
            System.clearProperty(setting);
        }
    }

    /** Runs the main looper until the condition holds (replies come from the server's thread). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second deadline; the condition is checked before each 10 ms sleep and idle, and
        // the assertion reports the last result checked.
        long deadline = System.nanoTime() + 10_000_000_000L;
        boolean holds;
        while (!(holds = condition.getAsBoolean()) && System.nanoTime() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", holds);
    }

    protected static void idleFor(Duration duration) {
        // Moves the paused main looper's clock forward and runs the tasks that come due, so
        // delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Opens the activity once it is started (others started meanwhile are passed over). */
    protected static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Intents that don't match are consumed and lost, so opening a later screen passes
            // over earlier ones still queued; those after the match stay queued.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    protected static int id(String idName) {
        // getIdentifier returns 0 for an unknown name.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String idName) {
        // An unchecked cast; a wrong expected type fails at the caller with ClassCastException.
        return (V) activity.findViewById(id(idName));
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected static void click(Activity activity, String idName) {
        View view = view(activity, idName);
        // performClick fires the listener even on a disabled view, so this rules out clicks a user
        // could not make.
        assertTrue(idName + " is disabled", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastEvent() {
        // Never empty here, since startGame waits for the first event.
        return game.events.get(game.events.size() - 1);
    }

    /** An account made by an earlier session of the game, straight through the SDK's user API. */
    protected static void createAccount(String username, String password) throws InterruptedException {
        boolean[] done = new boolean[1];
        MKUsersManager.registerUser(username, password, "", "", 1, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                done[0] = true;
            }

            @Override
            public void managerFail(String msg) {
                // If this error does not reach the test, done stays false and the wait times out
                // instead.
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
    }

    /** One-key registration from the first login screen; returns the new username. */
    protected String signUp() throws InterruptedException {
        game.login();
        click(open(MKMainActivity.class), "mk_onekeyregister_button");
        MKRegisterActivity register = open(MKRegisterActivity.class);
        String username = ((TextView) view(register, "mk_username_et")).getText().toString();
        int events = game.events.size();
        click(register, "mk_green_btn");
        waitFor(() -> game.events.size() > events);
        assertEquals("loginSuccess " + username + " " + MKSDK.getInstance().getCurrentUser().getUserId(), lastEvent());
        // passes over the settings screen that asks for the storage permission
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Each idle may start another activity, so the loop runs until the queue stays empty.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return username;
    }
}

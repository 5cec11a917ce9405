package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrevex.host.BackendServer;
import com.common.lib.network.HttpApi;
import com.common.lib.network.HttpCallbacks;
import com.common.lib.tpxxhklistener.TpxxhkActiveListener;
import com.common.lib.tpxxhklistener.TpxxhkAppLoginListener;
import com.common.lib.tpxxhklistener.TpxxhkLogoutListener;
import com.facebook.appevents.AppEventsLogger;
import com.landenia.sdk.TpxxhkSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What the screen tests share: the backend stand-in, a game screen with the SDK initialised and
 * activated as the game does it, what the game's login listener heard, and the user's steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new LinkedHashMap<>();
    protected Activity game;
    /** What the game's login listener heard: "success <user id> <type>" or "failed <message>". */
    protected final List<String> logins = new ArrayList<>();
    protected final TpxxhkAppLoginListener loginListener = new TpxxhkAppLoginListener() {
        @Override
        public void onLoginSuccess(String token, String userId, int type) {
            logins.add("success " + userId + " " + type);
        }

        @Override
        public void onLoginFailed(int code, String message) {
            logins.add("failed " + message);
        }
    };

    @Before
    public void startGame() throws Exception {
        BackendServer.start();
        game = start(Activity.class, null);
        // the first init fixes the backend address of every request of the JVM
        TpxxhkSdk.getInstance().tpxxhkinitData(game);
        activate();
    }

    /** Activates the SDK as the game does; it takes the server's switches. */
    protected void activate() {
        final boolean[] active = new boolean[1];
        TpxxhkSdk.getInstance().tpxxhkactive(new TpxxhkActiveListener() {
            @Override
            public void initSuccess(int code) {
                active[0] = true;
            }

            @Override
            public void initError() {
            }
        }, game);
        waitUntil(() -> active[0]);
    }

    @After
    public void closeGame() {
        // what the screens scheduled runs now, not in a later test
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // as the game does when it closes; the next test's game initialises the SDK again
        TpxxhkSdk.getInstance().destroySDK();
        // closed screens leave the window, so that their countdown threads touch no live view
        List<ActivityController<? extends Activity>> controllers = new ArrayList<>(CONTROLLERS.values());
        Collections.reverse(controllers);
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        CONTROLLERS.clear();
        AppEventsLogger.EVENTS.clear();
        for (String name : new String[]{"google.account", "facebook.account", "robolectric.validateReceiverExportFlags"}) {
            System.clearProperty(name);
        }
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("tpxxhk."))
                .forEach(System::clearProperty);
    }

    /** Runs the main looper, as time passes, until done holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /** Lets the given time pass on the main looper. */
    protected static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The next activity started of this class (others started before it are passed over), created and shown. */
    protected static <T extends Activity> T next(Class<T> type) {
        return start(type, nextIntent(type.getName()));
    }

    /** Creates and shows the activity of the intent. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to a screen from another app (e.g. the browser). */
    protected static void returnTo(Activity screen) {
        CONTROLLERS.get(screen).pause().stop().restart().resume();
    }

    /** The next intent started for this activity class, or for this action when no class is named. */
    protected static Intent nextIntent(String classOrAction) {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            while (found[0] == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
                if (classOrAction.equals(name)) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    protected static View view(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", "com.belrevex.ft"));
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        assertTrue(id, view(activity, id).performClick());
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(int text) {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new account name, free in the backend. */
    protected static String newName(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Sends a request through the SDK's own client and gives the backend's reply. */
    protected static JSONObject call(String route, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final String[] reply = new String[1];
        HttpApi.post(route, params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onResponseData(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailureData(int code, String message) {
                reply[0] = "{\"code\":-1,\"msg\":\"" + code + "\"}";
            }
        });
        waitUntil(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /** Registers an account in the backend and gives its token. */
    protected static String register(String name, String password) throws Exception {
        JSONObject reply = call("sdk/register", "name", name, "password", password, "password_2", password, "channel_id", "3");
        assertTrue(reply.toString(), reply.getInt("code") == 1);
        return reply.getJSONObject("data").getString("token");
    }

    /** The login screen, as the game opens it when nobody is logged in. */
    protected TpxxhkLoginActivity openLogin() {
        TpxxhkSdk.getInstance().tpxxhkactivtiycheckIsLogin(game, loginListener);
        return next(TpxxhkLoginActivity.class);
    }

    /** The user center, opened by a tap on the float ball that the game shows; its bind states loaded. */
    protected TpxxhkMenuActivity openMenu() {
        TpxxhkSdk.getInstance().showFloatView(game);
        assertTrue(game.findViewById(com.common.lib.R.id.tpxxhk_float_ball).performClick());
        TpxxhkMenuActivity menu = next(TpxxhkMenuActivity.class);
        waitUntil(() -> text(menu, "tv_phone_bind").startsWith("\u3010"));
        return menu;
    }

    /** Logs out as the game does it. */
    protected void logOut() {
        final boolean[] done = new boolean[1];
        TpxxhkSdk.getInstance().tpxxhklogout(new TpxxhkLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                done[0] = true;
            }

            @Override
            public void onLogoutFailed(String error) {
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Logs in on the login screen as the user does it, and waits until the game hears of it. */
    protected TpxxhkLoginActivity logIn(String name, String password) {
        TpxxhkLoginActivity login = openLogin();
        type(login, "et_user_name", name);
        type(login, "et_user_psd", password);
        click(login, "tv_login");
        waitUntil(() -> !logins.isEmpty());
        waitUntil(login::isFinishing);
        return login;
    }
}

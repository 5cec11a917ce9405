/*
 * Floating-menu screen tests against the test backend. They cover the bind-state labels, the links
 * to service, privacy, account switching and close, opening the menu before login, binding Google
 * and Facebook, and a guest binding a platform account that then logs in by name. The BOUND and
 * TO_BIND label texts are compared directly, and the platform row's unbound label is derived from
 * TO_BIND. Accounts and bindings are prepared either through the screens or through direct server
 * calls.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belrevex.host.BackendServer;
import com.common.lib.R;
import com.common.lib.model.PhoneRecord;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhklistener.TpxxhkFloatAccountChangeListner;
import com.common.lib.tpxxhkweb.TpxxhkServiceWorkorderActivity;
import com.common.lib.tpxxhkweb.TpxxhkWebViewActivity;
import com.common.lib.utils.SharedPreferenceUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.landenia.sdk.TpxxhkSdk;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuScreenTest extends ScreenTest {
    /**
     * The labels for a bound and an unbound method. The platform row's unbound label swaps the
     * words, as at the guest test below.
     */
    private static final String BOUND = "\u3010Bound\u3011";
    private static final String TO_BIND = "\u3010Go to bind\u3011";

    /**
     * Logs in as a guest through the login screen. The screen finishing marks the login as done.
     */
    private void logInAsGuest() {
        TpxxhkLoginActivity login = openLogin();
        click(login, "visitor_login");
        waitUntil(login::isFinishing);
    }

    @Test
    public void menuShowsTheBindStatesAndOpensServicePrivacySwitchAndClose() throws Exception {
        String name = newName("menu");
        String token = register(name, "secret1");
        String email = name + "@mail.test";
        // Binds the e-mail through direct server calls before logging in, so the menu shows it as
        // bound.
        call("user/sendEmailVcode", "email", email, "name", name);
        call("sdk/bindEmail", "token", token, "email", email, "vcode", BackendServer.SENT_CODES.get(email));
        logIn(name, "secret1");
        // An array so the anonymous listener can count its onsuccess calls.
        final int[] switched = new int[1];
        TpxxhkSdk.getInstance().tpxxhksetOnFloatAccountChangeListener(new TpxxhkFloatAccountChangeListner() {
            @Override
            public void onsuccess() {
                switched[0]++;
            }

            @Override
            public void onfailed() {
            }
        });

        TpxxhkMenuActivity menu = openMenu();
        assertEquals(name, text(menu, "tv_user_id"));
        assertEquals(BOUND, text(menu, "tv_mail_bind"));
        assertEquals(TO_BIND, text(menu, "tv_google_bind"));
        assertEquals(TO_BIND, text(menu, "tv_facebook_bind"));
        assertEquals(TO_BIND, text(menu, "tv_phone_bind"));
        assertEquals(BOUND, text(menu, "tv_platform_bind"));
        // An account logged in with a name and password shows the platform row as bound, and its
        // bind row is hidden.
        assertEquals(View.GONE, view(menu, "ll_platform_bind").getVisibility());

        click(menu, "ll_custom_service");
        String savedToken = (String) SharedPreferenceUtil.getPreference(game, "token", "");
        // The work-order URL gets "&token=" and the saved token appended.
        assertEquals(TpxxhkDataStore.getInstance().getUrlData().getWorkorderUrl() + "&token=" + savedToken,
                next(TpxxhkServiceWorkorderActivity.class).getIntent().getStringExtra("url"));
        click(menu, "tv_privace_protocol");
        assertTrue(next(TpxxhkWebViewActivity.class).getIntent().getStringExtra("url").startsWith(
                TpxxhkDataStore.getInstance().getUrlData().getPrivacyUrl() + "?language="));
        click(menu, "iv_close");
        assertTrue(menu.isFinishing());

        menu = openMenu();
        click(menu, "ll_switch_account");
        // Switching account reports one success to the listener and closes the menu.
        assertEquals(1, switched[0]);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void mailBindOpensFromTheMenuBeforeLogin() {
        // Before login, tapping the float ball still opens the menu, and mail binding still opens
        // its page.
        TpxxhkSdk.getInstance().showFloatView(game);
        assertTrue(game.findViewById(R.id.tpxxhk_float_ball).performClick());
        TpxxhkMenuActivity menu = next(TpxxhkMenuActivity.class);
        click(menu, "tv_mail_bind");
        next(TpxxhkBindemailActivity.class);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void googleAndFacebookAreBoundFromTheMenu() {
        logInAsGuest();
        TpxxhkMenuActivity menu = openMenu();
        assertEquals(TO_BIND, text(menu, "tv_google_bind"));
        click(menu, "tv_google_bind");
        // Cancelling Google sign-in gives the google_service_null toast; with google.account set,
        // RESULT_OK binds and closes the menu.
        shadowOf(menu).receiveResult(nextIntent(GoogleSignInClient.ACTION_SIGN_IN), Activity.RESULT_CANCELED, new Intent());
        waitForToast(R.string.google_service_null);

        System.setProperty("google.account", newName("g") + "@mail.test");
        click(menu, "tv_google_bind");
        shadowOf(menu).receiveResult(nextIntent(GoogleSignInClient.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent());
        waitForToast("Bound");
        waitUntil(menu::isFinishing);

        System.setProperty("facebook.account", newName("fb"));
        menu = openMenu();
        assertEquals(BOUND, text(menu, "tv_google_bind"));
        // With facebook.account set, binding finishes without a sign-in result and closes the
        // menu.
        click(menu, "tv_facebook_bind");
        waitUntil(menu::isFinishing);

        assertEquals(BOUND, text(openMenu(), "tv_facebook_bind"));
    }

    @Test
    public void guestBindsAPlatformAccountThatLogsInAfterwards() throws Exception {
        logInAsGuest();
        TpxxhkMenuActivity menu = openMenu();
        assertEquals(TO_BIND.replace("Go to bind", "Change account link"), text(menu, "tv_platform_bind"));
        click(menu, "tv_platform_bind");
        TpxxhkBindPlatformActivity bind = next(TpxxhkBindPlatformActivity.class);
        assertTrue(menu.isFinishing());
        // Only one bind screen was started.
        assertNull("one bind screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String name = newName("plat");
        type(bind, "tv_register", "abc");
        type(bind, "et_user_psd", "secret1");
        click(bind, "tv_bind_platform");
        // A name shorter than six is refused; the valid name then binds and closes the screen.
        waitForToast(R.string.login_account_less6);
        type(bind, "tv_register", name);
        click(bind, "tv_bind_platform");
        waitUntil(bind::isFinishing);

        assertEquals(name, TpxxhkDataStore.getInstance().getUserInfo().getUserName());
        List<PhoneRecord> saved = SharedPreferenceUtil.getSelectBean(game, "selectphone");
        assertEquals(name, saved.get(0).getAccount());
        assertEquals("secret1", saved.get(0).getPassword());
        // Code 1 from the server login shows the bound name and password now log in.
        assertEquals(1, call("sdk/login", "name", name, "password", "secret1").getInt("code"));
        assertEquals(BOUND, text(openMenu(), "tv_platform_bind"));
    }
}

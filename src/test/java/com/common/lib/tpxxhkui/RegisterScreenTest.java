/*
 * Checks the register screen reached from the login screen's register link. It refuses to register
 * until the privacy agreement is checked and the two passwords match, and it stays open after a
 * garbled reply. On success it finishes, tells the game's listener, saves the account name, and
 * leaves an account the backend can log in. A second test opens the terms page with the protocol
 * URL plus a language parameter, then goes back to the login screen.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.common.lib.R;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkweb.TpxxhkWebViewActivity;
import com.common.lib.utils.SharedPreferenceUtil;

import org.junit.Test;

public class RegisterScreenTest extends ScreenTest {

    private TpxxhkRegisterActivity openRegister() {
        click(openLogin(), "ll_register");
        return next(TpxxhkRegisterActivity.class);
    }

    @Test
    public void registerRefusesUncheckedAgreementAndMismatchedPasswordsThenLogsIn() throws Exception {
        TpxxhkRegisterActivity register = openRegister();
        String name = newName("reg");
        type(register, "et_user_name", name);
        type(register, "et_user_psd", "secret1");
        type(register, "et_user_psd2", "secret2");
        // Although the passwords also differ, the agreement toast appears, so the agreement is
        // checked before the passwords are compared.
        click(register, "tv_register");
        waitForToast(R.string.Please_agree_to_the_privacy_agreement);
        ((CheckBox) view(register, "cb_protocol")).setChecked(true);
        click(register, "tv_register");
        waitForToast(R.string.login_psd_not_equals);
        assertFalse(register.isFinishing());

        type(register, "et_user_psd2", "secret1");
        // a reply that is not the server's JSON is told, and the user can try again
        System.setProperty("tpxxhk.garbled", "sdk/register");
        click(register, "tv_register");
        waitForToast(R.string.tpxxhk_network_error);
        assertFalse(register.isFinishing());
        // Cleared before the second click so that this click gets the backend's normal reply and
        // the registration goes through.
        System.clearProperty("tpxxhk.garbled");
        click(register, "tv_register");
        waitUntil(register::isFinishing);
        String userId = TpxxhkDataStore.getInstance().getUserInfo().getUserId();
        // A newly registered account reports login type 0 together with the user id the SDK
        // stored.
        assertEquals("success " + userId + " 0", logins.get(0));
        // The new name is saved under the account preference, the same key the login screen's
        // saved list relies on.
        assertEquals(name, SharedPreferenceUtil.getPreference(game, "account", ""));
        // the new account logs in with its password
        assertEquals(1, call("sdk/login", "name", name, "password", "secret1").getInt("code"));
    }

    @Test
    public void registerGoesBackToLoginAndShowsTheTerms() {
        TpxxhkRegisterActivity register = openRegister();
        click(register, "tv_service_protocol");
        TpxxhkWebViewActivity terms = next(TpxxhkWebViewActivity.class);
        assertTrue(terms.getIntent().getStringExtra("url").startsWith(
                TpxxhkDataStore.getInstance().getUrlData().getProtocolUrl() + "?language="));

        // The back control starts the login screen again and finishes the register screen.
        click(register, "iv_login_back_rl");
        next(TpxxhkLoginActivity.class);
        assertTrue(register.isFinishing());
    }
}

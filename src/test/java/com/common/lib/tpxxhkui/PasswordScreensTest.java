/*
 * Drives the two password-recovery flows through their screens: the reset screen reached from the
 * login screen's forgotten-password link, and the two-step find screen that checks the mailbox
 * before a separate reset screen. Both tests first prepare an account that has a bound e-mail and
 * has logged in and out once. They read the mailed code back from BackendServer.SENT_CODES. Each
 * ends by checking that the login screen the flow opens holds the new password and logs in with
 * it.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrevex.host.BackendServer;
import com.common.lib.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


public class PasswordScreensTest extends ScreenTest {

    /** An account with a bound e-mail, logged in once on this device (so it is in the saved list), then logged out. */
    private String savedAccountWithEmail(String name, String email) throws Exception {
        // Registered with a password other than newpass1, so the final login with newpass1 shows
        // that the reset took effect.
        String token = register(name, "oldpass1");
        call("user/sendEmailVcode", "email", email, "name", name);
        // The code sent to the address is read back from SENT_CODES and given to the bind call;
        // the bind must reply with code 1 or preparation stops here.
        assertEquals(1, call("sdk/bindEmail", "token", token, "email", email, "name", name,
                "vcode", BackendServer.SENT_CODES.get(email)).getInt("code"));
        // One login and logout puts the account in the device's saved list, which both recovery
        // screens take the name from.
        logIn(name, "oldpass1");
        logOut();
        // Emptied so that the outcome of the test's own final login is entry 0, which
        // assertLoginWithNewPassword reads.
        logins.clear();
        return token;
    }

    /** The login screen the reset led to shows the account with its new password, which logs in. */
    private void assertLoginWithNewPassword(String name) {
        // next passes over any other activities started earlier and waits until a login screen is
        // started.
        TpxxhkLoginActivity login = next(TpxxhkLoginActivity.class);
        assertEquals(name, text(login, "et_user_name"));
        assertEquals("newpass1", text(login, "et_user_psd"));
        click(login, "tv_login");
        // Waiting for the screen to finish before reading logins gives the asynchronous login time
        // to report to the listener.
        waitUntil(login::isFinishing);
        // The entry doubles as the failure message, so a "failed <message>" entry shows why the
        // login did not succeed.
        assertTrue(logins.get(0), logins.get(0).startsWith("success"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentByMail() throws Exception {
        String name = newName("forgot");
        String email = name + "@mail.test";
        savedAccountWithEmail(name, email);
        // The forgotten-password link leads to the reset screen, which is expected to show the
        // saved account's name.
        click(openLogin(), "tv_forgot_psd");
        TpxxhkPasswordActivity reset = next(TpxxhkPasswordActivity.class);
        assertEquals(name, text(reset, "resetpsw_username"));

        type(reset, "resetpsw_emailaddress", email);
        click(reset, "getsmscode_btn");
        waitForToast(R.string.email_send_finsh);
        // After a successful send the button is disabled and its label becomes a countdown such as
        // 59S, which the pattern \d+S matches.
        assertFalse(view(reset, "getsmscode_btn").isEnabled());
        waitUntil(() -> text(reset, "getsmscode_btn").matches("\\d+S"));

        // Confirming while the code field is still empty is refused with a toast before the real
        // code is typed.
        click(reset, "confirm_change_btn");
        waitForToast(R.string.The_input_cannot_be_null);
        // Here SENT_CODES is keyed by the e-mail address itself.
        type(reset, "et_phonecode", BackendServer.SENT_CODES.get(email));
        type(reset, "ed_confirmpsw", "newpass1");
        click(reset, "confirm_change_btn");
        assertLoginWithNewPassword(name);
        // Checked only after the login, by which time the reset screen is finishing.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void passwordIsFoundInTwoStepsByMail() throws Exception {
        String name = newName("find");
        String email = name + "@mail.test";
        savedAccountWithEmail(name, email);
        // Started directly without extras, unlike the second start below, which passes the name in
        // the intent.
        TpxxhkFindPasswordActivity find = start(TpxxhkFindPasswordActivity.class, new Intent(game, TpxxhkFindPasswordActivity.class));
        // the saved account fills the account field
        click(find, "iv_login_name_list");
        // The popup is taken as the application's latest popup window; position 0 is expected to
        // hold the saved account, as the next assertion checks.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.tpxxhk_account_list)).performItemClick(null, 0, 0);
        assertEquals(name, text(find, "findpsw_et_username"));

        // An address other than the bound one is refused with that message and the screen
        // finishes, so a new screen is started for the next attempt.
        type(find, "findpsw_et_mailbox", "other@mail.test");
        click(find, "sdk_findpsw_notarize");
        waitForToast("This is not the e-mail bound to the account");
        assertTrue(find.isFinishing());

        // This time the account name arrives through the name extra instead of the saved-list
        // popup.
        find = start(TpxxhkFindPasswordActivity.class, new Intent(game, TpxxhkFindPasswordActivity.class).putExtra("name", name));
        type(find, "findpsw_et_mailbox", email);
        // a reply that is not the server's JSON is told, and the user can send again
        System.setProperty("tpxxhk.garbled", "sdk/findPwdSendEmail");
        click(find, "sdk_findpsw_notarize");
        waitForToast(R.string.tpxxhk_network_error);
        // After the error the latest dialog is no longer showing, so the confirm button can be
        // pressed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cleared before the second click so that this click gets the backend's normal reply.
        System.clearProperty("tpxxhk.garbled");
        click(find, "sdk_findpsw_notarize");
        // With a normal reply the flow moves on to the second step, which shows the address the
        // code was sent to.
        TpxxhkResetpasswordsActivity reset = next(TpxxhkResetpasswordsActivity.class);
        assertEquals(email, text(reset, "resetpsw_emali_tv"));
        type(reset, "resetpsw_verification_code", BackendServer.SENT_CODES.get(email));
        type(reset, "ed_resetnedpsw", "newpass1");
        type(reset, "ed_confirmpsw", "newpass1");
        click(reset, "confirm_button");
        assertLoginWithNewPassword(name);
    }
}

/*
 * Screen tests for binding an e-mail to an account against the test backend. One flow is the
 * single bind page opened from the menu; the other is the three-screen send, verify and finish
 * flow. Codes the backend "sent" are read from BackendServer.SENT_CODES, and the result is checked
 * on the server-side account through bind("email"). Each test takes a fresh name from newName, so
 * accounts never collide. Wrong codes, wrong passwords and taken addresses each leave the current
 * screen open.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belrevex.host.BackendServer;
import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;

import org.junit.Test;

public class BindEmailScreensTest extends ScreenTest {

    @Test
    public void emailIsBoundInOnePageFromTheMenu() throws Exception {
        String name = newName("mail");
        register(name, "secret1");
        logIn(name, "secret1");
        TpxxhkMenuActivity menu = openMenu();
        click(menu, "tv_mail_bind");
        // Opening the bind page closes the menu.
        TpxxhkBindemailActivity bind = next(TpxxhkBindemailActivity.class);
        assertTrue(menu.isFinishing());

        String email = name + "@mail.test";
        type(bind, "et_user_name", email);
        click(bind, "getsmscode_btn");
        waitForToast(R.string.email_send_finsh);
        // After a code is sent the send button stays disabled, and confirming with an empty code
        // is refused.
        assertFalse(view(bind, "getsmscode_btn").isEnabled());
        click(bind, "confirmtext");
        waitForToast(R.string.account_vcode_null);
        // a wrong code leaves the form for another try
        type(bind, "et_user_psd", "000000");
        click(bind, "confirmtext");
        waitForToast("Wrong verification code");
        assertFalse(bind.isFinishing());
        // The code the backend recorded for this address.
        type(bind, "et_user_psd", BackendServer.SENT_CODES.get(email));
        click(bind, "confirmtext");
        waitUntil(bind::isFinishing);
        assertEquals(email, TpxxhkRoutes.accountByName(name).bind("email"));
        // A freshly opened menu shows the e-mail row as bound.
        assertEquals("\u3010Bound\u3011", text(openMenu(), "tv_mail_bind"));
    }

    @Test
    public void emailIsBoundInThreeSteps() throws Exception {
        String name = newName("mail");
        register(name, "secret1");
        logIn(name, "secret1");
        TpxxhkSendEmailCodeActivity send = start(TpxxhkSendEmailCodeActivity.class,
                new Intent(game, TpxxhkSendEmailCodeActivity.class).putExtra("login_channel", "3").putExtra("name", name));
        assertEquals(name, text(send, "tv_send_emailcode"));
        // an e-mail that another account has bound is refused, and another one may be typed
        String taken = newName("mail") + "@mail.test";
        // A second account binds the address through direct server calls, so the address is
        // already taken when it is typed here.
        String other = register(newName("mail"), "secret1");
        call("user/sendEmailVcode", "email", taken);
        call("sdk/bindEmail", "token", other, "email", taken, "vcode", BackendServer.SENT_CODES.get(taken));
        type(send, "et_send_email", taken);
        click(send, "btn_send_email");
        waitForToast("This e-mail is already bound to an account");
        assertFalse(send.isFinishing());
        String email = name + "@mail.test";
        type(send, "et_send_email", email);
        click(send, "btn_send_email");

        // A free address moves on to the verify screen and closes the send screen.
        TpxxhkVerifyEmaliCodeActivity verify = next(TpxxhkVerifyEmaliCodeActivity.class);
        assertTrue(send.isFinishing());
        assertEquals(email, text(verify, "text_verifyemailcode"));
        // logged in: the token stands for the password
        assertEquals(View.GONE, view(verify, "et_verifyemailpsw_rl").getVisibility());
        type(verify, "et_verifyemailcode", "000000");
        click(verify, "verifyemailcode_btn");
        waitForToast("Wrong verification code");
        assertFalse(verify.isFinishing());
        type(verify, "et_verifyemailcode", BackendServer.SENT_CODES.get(email));
        click(verify, "verifyemailcode_btn");

        // The binding is on the server before the finish button is pressed; that button only
        // closes the screen.
        TpxxhkFinishEmailFindActivity done = next(TpxxhkFinishEmailFindActivity.class);
        assertEquals(email, text(done, "finish_emali_text"));
        assertEquals(email, TpxxhkRoutes.accountByName(name).bind("email"));
        click(done, "finish_emali_button");
        assertTrue(done.isFinishing());
    }

    @Test
    public void loggedOutUserBindsWithThePasswordAfterAWrongOne() throws Exception {
        String name = newName("mail");
        register(name, "secret1");
        TpxxhkSendEmailCodeActivity send = start(TpxxhkSendEmailCodeActivity.class,
                new Intent(game, TpxxhkSendEmailCodeActivity.class).putExtra("name", name));
        String email = name + "@mail.test";
        type(send, "et_send_email", email);
        click(send, "btn_send_email");
        TpxxhkVerifyEmaliCodeActivity verify = next(TpxxhkVerifyEmaliCodeActivity.class);
        assertEquals(View.VISIBLE, view(verify, "et_verifyemailpsw_rl").getVisibility());
        type(verify, "et_verifyemailcode", BackendServer.SENT_CODES.get(email));
        type(verify, "et_verifyemailpsw", "wrong1");
        click(verify, "verifyemailcode_btn");
        // A correct code with a wrong password is still refused.
        waitForToast("Wrong account or password");
        assertFalse(verify.isFinishing());
        type(verify, "et_verifyemailpsw", "secret1");
        click(verify, "verifyemailcode_btn");
        assertEquals(email, text(next(TpxxhkFinishEmailFindActivity.class), "finish_emali_text"));
        assertEquals(email, TpxxhkRoutes.accountByName(name).bind("email"));
    }
}

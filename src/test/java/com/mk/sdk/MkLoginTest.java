/*
 * Walks the account login screens: password login, the auto-login screen a saved account brings up
 * later, its cancel, the real-name dialog the server can demand, and failures with no game login
 * callback. Accounts come from createAccount, which saves nothing locally, so the first game.login
 * leads to the main screen rather than auto-login.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MkLoginTest extends MkTestSupport {

    /**
     * Reaches the password screen through the main screen's account-login button; this path holds
     * only while no account is saved for auto-login.
     */
    private MKLoginActivity openLoginScreen() throws InterruptedException {
        game.login();
        click(open(MKMainActivity.class), "mk_userlogin_button");
        return open(MKLoginActivity.class);
    }

    @Test
    public void firstLoginThenAutoLoginAndItsCancel() throws Exception {
        createAccount("player01", "secret1");
        MKLoginActivity login = openLoginScreen();
        type(login, "mk_username_et", "player01");
        type(login, "mk_password_et", "wrong99");
        click(login, "mk_green_btn");
        // A wrong password gives the game loginFail with the server's message, and the same text
        // shows as a toast.
        waitFor(() -> lastEvent().startsWith("loginFail"));
        assertEquals("loginFail 账号或密码错误", lastEvent());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        type(login, "mk_password_et", "secret1");
        click(login, "mk_green_btn");
        waitFor(() -> lastEvent().startsWith("loginSuccess"));
        String userId = MKSDK.getInstance().getCurrentUser().getUserId();
        assertEquals("loginSuccess player01 " + userId, lastEvent());
        assertTrue(login.isFinishing());

        // The successful login saved the account, so the next game.login opens the auto-login
        // screen instead of the main screen.
        game.login();
        MKAutoLoginActivity auto = open(MKAutoLoginActivity.class);
        assertEquals("正在登陆：player01", ((TextView) view(auto, "mk_username_tv")).getText().toString());
        // Records the event count so the wait below ends only on a new event, after the clock has
        // run 3000 ms.
        int events = game.events.size();
        idleFor(Duration.ofMillis(3000));
        waitFor(() -> game.events.size() > events);
        assertEquals("loginSuccess player01 " + userId, lastEvent());

        game.login();
        auto = open(MKAutoLoginActivity.class);
        // Cancel returns to the password screen with the saved credentials filled in.
        click(auto, "mk_logincancel_btn");
        login = open(MKLoginActivity.class);
        assertEquals("player01", ((EditText) view(login, "mk_username_et")).getText().toString());
        assertEquals("secret1", ((EditText) view(login, "mk_password_et")).getText().toString());
        // Running the clock 3000 ms again shows the cancelled auto-login never fires: only the
        // earlier auto-login added an event.
        idleFor(Duration.ofMillis(3000));
        assertEquals(events + 1, game.events.size());
    }

    @Test
    public void loginAsksForRealNameWhenServerDoes() throws Exception {
        // Makes the server ask for real-name verification on login; stopGame clears it.
        System.setProperty("mk.loginAuthType", "2");
        createAccount("player02", "secret2");
        MKLoginActivity login = openLoginScreen();
        type(login, "mk_username_et", "player02");
        type(login, "mk_password_et", "secret2");
        click(login, "mk_green_btn");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Until verification passes the game sees no login event, so initSuccess is still last.
        assertEquals("initSuccess", lastEvent());

        ((EditText) dialog.findViewById(id("mk_idname_et"))).setText("张三");
        ((EditText) dialog.findViewById(id("mk_idno_et"))).setText("1234");
        // A four-digit number is refused with a toast, and the dialog stays open for another try.
        dialog.findViewById(id("mk_green_btn")).performClick();
        waitFor(() -> "姓名或身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(id("mk_idno_et"))).setText("11010119900307123X");
        dialog.findViewById(id("mk_green_btn")).performClick();
        waitFor(() -> lastEvent().startsWith("loginSuccess"));
        assertFalse(dialog.isShowing());
        assertTrue(UsLocalSaveHelper.getInstance().isRealNameState());
    }

    @Test
    public void failuresWithoutGameLoginCallbackOnlyShowToast() throws Exception {
        createAccount("player03", "secret3");
        // Removes the game's login callback; the failures below must then surface as toasts alone.
        MKSDK.getInstance().setSdkLoginCallback(null);
        MKLoginActivity login = openLoginScreen();
        type(login, "mk_username_et", "player03");
        type(login, "mk_password_et", "wrong99");
        click(login, "mk_green_btn");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        click(login, "mk_register_tv");
        MKRegisterActivity register = open(MKRegisterActivity.class);
        type(register, "mk_username_et", "player03");
        type(register, "mk_password_et", "secret3");
        click(register, "mk_green_btn");
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}

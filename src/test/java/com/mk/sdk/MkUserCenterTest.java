/*
 * Covers the user center and the screens it reaches: phone binding, password change, the service
 * page with its copy action, switching account, password reset by phone code, and the float
 * button. Codes come from the server's SENT_CODES map. serverAccepts confirms a password by
 * logging in through the user API, outside any screen. Most steps go: a game call, opening the
 * started screen, typing, a click, then a wait on a toast or event.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrevex.host.BackendServer;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKResetPasswordActivity;
import com.mk.sdk.ui.activity.users.MKServiceActivity;
import com.mk.sdk.ui.activity.users.MKUpdatePasswordActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MkUserCenterTest extends MkTestSupport {

    /**
     * Waits for the username row to show before the test reads any field.
     */
    private MKUserCenterActivity openCenter() throws InterruptedException {
        game.center();
        MKUserCenterActivity center = open(MKUserCenterActivity.class);
        waitFor(() -> view(center, "mk_username_ll").getVisibility() == View.VISIBLE);
        return center;
    }

    /** Asks for a code for the phone and types back the one the server sent. */
    private void enterCode(MKCodeLoginActivity codeScreen, String phone) throws InterruptedException {
        // The code screen must be open with its get-code label enabled, as click asserts.
        click(codeScreen, "mk_getcode_tv");
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(codeScreen, "mk_code_et", BackendServer.SENT_CODES.get(phone));
    }

    /** Whether the server takes this password for the account. */
    private static boolean serverAccepts(String username, String password) throws InterruptedException {
        String[] result = new String[1];
        // Any failure message returns false.
        MKUsersManager.login(username, password, "", "", 1, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                result[0] = "ok";
            }

            @Override
            public void managerFail(String msg) {
                result[0] = msg;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0].equals("ok");
    }

    @Test
    public void userCenterShowsUserAndBindsPhone() throws Exception {
        String username = signUp();
        MKUserCenterActivity center = openCenter();
        assertEquals(username, ((TextView) view(center, "mk_username_tv")).getText().toString());
        // A freshly signed-up account has no phone, so the phone row is hidden.
        assertEquals(View.GONE, view(center, "mk_phone_ll").getVisibility());

        click(center, "mk_bindphonebutton_rl");
        MKPhoneLoginActivity phoneScreen = open(MKPhoneLoginActivity.class);
        type(phoneScreen, "mk_phone_et", "13900000002");
        click(phoneScreen, "mk_green_btn");
        MKCodeLoginActivity codeScreen = open(MKCodeLoginActivity.class);
        enterCode(codeScreen, "13900000002");
        click(codeScreen, "mk_green_btn");
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new center screen shows the bound number; asking to bind again only shows a toast.
        center = openCenter();
        assertEquals(View.VISIBLE, view(center, "mk_phone_ll").getVisibility());
        assertEquals("13900000002", ((TextView) view(center, "mk_phone_tv")).getText().toString());
        click(center, "mk_bindphonebutton_rl");
        assertEquals("已绑定手机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusesMismatch() throws Exception {
        String username = signUp();
        // signUp left the account's password in preferences, and the old-password field must match
        // it.
        String oldPassword = (String) MKSharedPreferencesUtils.getParam(game, "password", "");
        click(openCenter(), "mk_updatepasswordbutton_rl");
        MKUpdatePasswordActivity update = open(MKUpdatePasswordActivity.class);
        type(update, "mk_oldpassword_et", "wrong99");
        type(update, "mk_newpassword_et", "newpass1");
        type(update, "mk_copypassword_et", "newpass1");
        click(update, "mk_green_btn");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password is refused with a toast and leaves the session alone: the login is
        // still the last game event.
        assertTrue(lastEvent().startsWith("loginSuccess " + username));

        type(update, "mk_oldpassword_et", oldPassword);
        type(update, "mk_copypassword_et", "newpass2");
        click(update, "mk_green_btn");
        // Checked straight after the click, with no wait on the server.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        type(update, "mk_copypassword_et", "newpass1");
        click(update, "mk_green_btn");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", MKSharedPreferencesUtils.getParam(game, "password", ""));
        assertTrue(serverAccepts(username, "newpass1"));
    }

    @Test
    public void serviceCopiesAndSwitchAccountLogsOut() throws Exception {
        signUp();
        click(openCenter(), "mk_servicebutton_rl");
        MKServiceActivity service = open(MKServiceActivity.class);
        // The service page shows the contact number; tapping the other contact copies it to the
        // clipboard with a toast.
        assertEquals("4000000000", ((TextView) view(service, "mk_sdk_servicephone_tv")).getText().toString());
        click(service, "mk_sdk_serviceqq_tv");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100000001", clipboard.getText().toString());

        // Going back from the service page starts the user center again, which open picks up.
        click(service, "mk_back_btn");
        MKUserCenterActivity center = open(MKUserCenterActivity.class);
        // Switching account reports logout to the game and closes the center; after that the
        // center will not open and shows a not-logged-in toast.
        click(center, "mk_logoutbutton_rl");
        assertEquals("logout", lastEvent());
        assertTrue(center.isFinishing());
        game.center();
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordResetsWithPhoneCode() throws Exception {
        // Registers an account by phone first, so the reset below has a phone-linked account.
        game.login();
        click(open(MKMainActivity.class), "mk_phoneregister_button");
        MKPhoneLoginActivity phoneScreen = open(MKPhoneLoginActivity.class);
        type(phoneScreen, "mk_phone_et", "13700000003");
        click(phoneScreen, "mk_green_btn");
        MKCodeLoginActivity codeScreen = open(MKCodeLoginActivity.class);
        enterCode(codeScreen, "13700000003");
        type(codeScreen, "mk_password_et", "forgotten1");
        click(codeScreen, "mk_green_btn");
        waitFor(() -> lastEvent().startsWith("loginSuccess"));

        MKSharedPreferencesUtils.setParam(game, "isAutoLogin", false);
        game.login();
        click(open(MKLoginActivity.class), "mk_forgetpassword_tv");
        phoneScreen = open(MKPhoneLoginActivity.class);
        type(phoneScreen, "mk_phone_et", "13700000003");
        click(phoneScreen, "mk_green_btn");
        codeScreen = open(MKCodeLoginActivity.class);
        enterCode(codeScreen, "13700000003");
        // Here the code screen takes no password; passing the code opens the reset screen.
        click(codeScreen, "mk_green_btn");
        MKResetPasswordActivity reset = open(MKResetPasswordActivity.class);
        type(reset, "mk_password_et", "remember1");
        click(reset, "mk_green_btn");
        waitFor(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The phone number serves as the username for the server check.
        assertTrue(serverAccepts("13700000003", "remember1"));
    }

    @Test
    public void floatButtonOpensUserCenterAndHidesAndShows() throws Exception {
        signUp();
        View button = MkInitTest.floatButton();
        assertNotNull(button);
        // A down and an up at one point 50 ms apart make a tap, which opens the user center.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        open(MKUserCenterActivity.class);

        MKSDK.getInstance().hideGameFloatView(game);
        assertNull(MkInitTest.floatButton());
        MKSDK.getInstance().showGameFloatView(game);
        assertNotNull(MkInitTest.floatButton());

        // With these arguments the float window sits against the right screen edge: its x equals
        // the display width minus its own width.
        GameSDKFloatView.getInstance().showGameSDKFloatView(1, 0.5, true);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) MkInitTest.floatButton().getRootView().getLayoutParams();
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth() - params.width, params.x);
    }
}

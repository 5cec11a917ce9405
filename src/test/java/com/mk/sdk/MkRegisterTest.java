/*
 * Covers sign-up: one-key registration, a typed account registered from the login screen, phone
 * registration with a code, and the screenshot the register screen saves. Storage permission
 * decides how the screen exits: with it granted the screen finishes after 1000 ms and one media
 * insert; without it the app-details settings screen opens first.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.host.BackendServer;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MkRegisterTest extends MkTestSupport {

    @Test
    public void oneKeyAndAccountRegistration() throws Exception {
        String username = signUp();
        // signUp saves the username and turns auto-login on in preferences.
        assertEquals(username, MKSharedPreferencesUtils.getParam(game, "username", ""));
        assertEquals(true, MKSharedPreferencesUtils.getParam(game, "isAutoLogin", false));

        // a second account, typed in, from the login screen's register link
        MKSharedPreferencesUtils.setParam(game, "isAutoLogin", false);
        game.login();
        click(open(MKLoginActivity.class), "mk_register_tv");
        MKRegisterActivity register = open(MKRegisterActivity.class);
        assertEquals("", ((EditText) view(register, "mk_username_et")).getText().toString());
        type(register, "mk_username_et", username);
        type(register, "mk_password_et", "another1");
        click(register, "mk_green_btn");
        // Reusing the signed-up name fails with the server's account-exists message.
        waitFor(() -> lastEvent().startsWith("loginFail"));
        assertEquals("loginFail 账号已存在", lastEvent());

        // with the storage permission the screen stays until its screenshot is saved
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the username changes; the password typed earlier stays in its field.
        type(register, "mk_username_et", "newplayer");
        click(register, "mk_green_btn");
        waitFor(() -> lastEvent().startsWith("loginSuccess newplayer"));
        assertEquals("newplayer", MKSDK.getInstance().getCurrentUser().getUsername());
        // The screen stays until the clock runs 1000 ms; then it finishes after exactly one insert
        // through the content resolver.
        assertFalse(register.isFinishing());
        idleFor(Duration.ofMillis(1000));
        assertTrue(register.isFinishing());
        assertEquals(1, shadowOf(game.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void screenshotFollowsPermissionGrantedInSettings() throws Exception {
        game.login();
        click(open(MKMainActivity.class), "mk_onekeyregister_button");
        MKRegisterActivity register = open(MKRegisterActivity.class);
        click(register, "mk_green_btn");
        waitFor(() -> lastEvent().startsWith("loginSuccess"));
        // Without the permission, a successful sign-up starts the app-details settings screen for
        // a result instead of finishing.
        Intent settings = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertFalse(register.isFinishing());

        // the settings page answers nothing (RESULT_CANCELED), whether or not the user granted there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen checks the permission again on return, not the result code, so a cancelled
        // result still leads to the screenshot once granted.
        shadowOf(register).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleFor(Duration.ofMillis(1000));
        assertTrue(register.isFinishing());
        assertEquals(1, shadowOf(game.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void phoneRegistrationWithCode() throws Exception {
        game.login();
        click(open(MKMainActivity.class), "mk_phoneregister_button");
        MKPhoneLoginActivity phoneScreen = open(MKPhoneLoginActivity.class);
        type(phoneScreen, "mk_phone_et", "13800000001");
        click(phoneScreen, "mk_green_btn");
        MKCodeLoginActivity codeScreen = open(MKCodeLoginActivity.class);
        assertEquals("注册", ((TextView) view(codeScreen, "mk_green_btn")).getText().toString());

        click(codeScreen, "mk_getcode_tv");
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // Getting a code starts a 60-second wait shown on the get-code label.
        assertEquals("60秒后再获取", ((TextView) view(codeScreen, "mk_getcode_tv")).getText().toString());
        // A made-up code fails with loginFail; the code the server recorded then succeeds, with
        // the phone number as username.
        type(codeScreen, "mk_code_et", "000000");
        type(codeScreen, "mk_password_et", "phonepw1");
        click(codeScreen, "mk_green_btn");
        waitFor(() -> lastEvent().startsWith("loginFail"));
        assertEquals("loginFail 验证码错误", lastEvent());

        type(codeScreen, "mk_code_et", BackendServer.SENT_CODES.get("13800000001"));
        click(codeScreen, "mk_green_btn");
        waitFor(() -> lastEvent().startsWith("loginSuccess"));
        assertEquals("loginSuccess 13800000001 " + MKSDK.getInstance().getCurrentUser().getUserId(), lastEvent());
        assertTrue(codeScreen.isFinishing());
    }
}

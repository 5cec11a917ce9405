package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.host.BackendServer;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MkRegisterTest extends MkTestSupport {

    @Test
    public void oneKeyAndAccountRegistration() throws Exception {
        String username = signUp();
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
        waitFor(() -> lastEvent().startsWith("loginFail"));
        assertEquals("loginFail 账号已存在", lastEvent());

        type(register, "mk_username_et", "newplayer");
        click(register, "mk_green_btn");
        waitFor(() -> lastEvent().startsWith("loginSuccess newplayer"));
        assertEquals("newplayer", MKSDK.getInstance().getCurrentUser().getUsername());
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
        assertEquals("60秒后再获取", ((TextView) view(codeScreen, "mk_getcode_tv")).getText().toString());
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

/*
 * Login screen tests against the test backend. They cover field checks, replies forced to be
 * non-JSON, account, guest, Google and Facebook logins, the saved-account list, and links to other
 * screens. The system property tpxxhk.garbled names a route whose reply is made non-JSON.
 * google.account and facebook.account supply the third-party accounts; without them those sign-ins
 * are cancelled. Results are read from the logins list as "success <userId> <n>" or "failed
 * <message>". Saved accounts are read from the "selectphone" preference.
 */
package com.common.lib.tpxxhkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.lib.R;
import com.common.lib.model.PhoneRecord;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkweb.TpxxhkWebViewActivity;
import com.common.lib.utils.SharedPreferenceUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.landenia.sdk.TpxxhkSdk;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginScreenTest extends ScreenTest {

    @Test
    public void accountLoginRefusesEmptyAndShortFieldsAndWrongPasswordsThenLogsIn() throws Exception {
        String name = newName("acct");
        register(name, "secret1");
        TpxxhkLoginActivity login = openLogin();

        // Each step fills only the field the previous toast named, so the checks fire in this
        // order: name empty, password empty, name under six ("abc"), password under six, then a
        // wrong password of valid length.
        click(login, "tv_login");
        waitForToast(R.string.login_account_null);
        type(login, "et_user_name", name);
        click(login, "tv_login");
        waitForToast(R.string.login_psd_null);
        type(login, "et_user_name", "abc");
        type(login, "et_user_psd", "secret1");
        click(login, "tv_login");
        waitForToast(R.string.login_account_less6);
        type(login, "et_user_name", name);
        type(login, "et_user_psd", "abc");
        click(login, "tv_login");
        waitForToast(R.string.login_psd_less6);
        type(login, "et_user_psd", "wrong1");
        click(login, "tv_login");
        waitForToast("Wrong account or password");
        assertFalse(login.isFinishing());
        // a reply that is not the server's JSON is told, and the user can try again
        System.setProperty("tpxxhk.garbled", "sdk/login");
        type(login, "et_user_psd", "secret1");
        click(login, "tv_login");
        // The garbled reply ends in a network-error toast, and no dialog is left showing. The
        // property is cleared right after, or the next login would fail too.
        waitForToast(R.string.tpxxhk_network_error);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.clearProperty("tpxxhk.garbled");

        type(login, "et_user_psd", "secret1");
        click(login, "tv_login");
        waitUntil(login::isFinishing);
        String userId = TpxxhkDataStore.getInstance().getUserInfo().getUserId();
        // The trailing 0 marks an account login; the guest login below gets 1.
        assertEquals("success " + userId + " 0", logins.get(0));
        // the saved account keeps its password for the next login
        List<PhoneRecord> saved = SharedPreferenceUtil.getSelectBean(game, "selectphone");
        assertEquals(name, saved.get(0).getAccount());
        // The saved record keeps the password, and the next test relies on it to prefill the form.
        assertEquals("secret1", saved.get(0).getPassword());
    }

    @Test
    public void savedAccountsArePickedFromTheListAndRemoved() throws Exception {
        String first = newName("first");
        String second = newName("second");
        register(first, "pass111");
        register(second, "pass222");
        logIn(first, "pass111");
        logOut();
        logins.clear();
        logIn(second, "pass222");
        logOut();

        TpxxhkLoginActivity login = openLogin();
        // The account logged in last is prefilled.
        assertEquals(second, text(login, "et_user_name"));
        assertEquals("pass222", text(login, "et_user_psd"));
        click(login, "iv_login_name_list");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.tpxxhk_account_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds the earlier account, so the list puts the latest account first.
        list.performItemClick(null, 1, 1);
        assertEquals(first, text(login, "et_user_name"));
        assertEquals("pass111", text(login, "et_user_psd"));

        // removing the first row, after the confirmation, leaves the other account
        list.getAdapter().getView(0, null, list).findViewById(R.id.tpxxhk_account_delete).performClick();
        // The delete control on row 0 (the second account) asks for confirmation and names that
        // account in brackets.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) view(confirm, "deleteaccount_text")).getText().toString().contains("[" + second + "]"));
        view(confirm, "deleteaccount_confirm").performClick();
        List<PhoneRecord> saved = SharedPreferenceUtil.getSelectBean(game, "selectphone");
        assertEquals(1, saved.size());
        assertEquals(first, saved.get(0).getAccount());
        // Removing the other account leaves the picked name in the field.
        assertEquals(first, text(login, "et_user_name"));
    }

    @Test
    public void passwordIsShownAndHidden() {
        TpxxhkLoginActivity login = openLogin();
        EditText password = (EditText) view(login, "et_user_psd");
        click(login, "fr_select");
        // The first toggle marks the eye icon and shows the password; the second hides it again.
        assertTrue(view(login, "iv_vpsd").isSelected());
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, "fr_select");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void guestLoginCreatesAnAccountAndLogsIn() {
        TpxxhkLoginActivity login = openLogin();
        // A garbled register reply on guest login leaves the screen open.
        System.setProperty("tpxxhk.garbled", "sdk/register");
        click(login, "visitor_login");
        waitForToast(R.string.tpxxhk_network_error);
        assertFalse(login.isFinishing());
        System.clearProperty("tpxxhk.garbled");
        click(login, "visitor_login");
        waitUntil(login::isFinishing);
        String userId = TpxxhkDataStore.getInstance().getUserInfo().getUserId();
        assertEquals("success " + userId + " 1", logins.get(0));
        // Guest logins are channel "4", and the saved record is keyed by user id.
        assertEquals("4", TpxxhkDataStore.getInstance().getUserInfo().getLoginChannel());
        List<PhoneRecord> saved = SharedPreferenceUtil.getSelectBean(game, "selectphone");
        assertEquals(userId, saved.get(0).getUserId());
    }

    @Test
    public void googleLoginIsCancelledWithoutAnAccountAndLogsInWithOne() {
        TpxxhkLoginActivity login = openLogin();
        click(login, "google_login");
        Intent signIn = nextIntent(GoogleSignInClient.ACTION_SIGN_IN);
        // A cancelled sign-in result gives the google_service_null toast, and the screen stays
        // open a second later.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        waitForToast(R.string.google_service_null);
        pass(Duration.ofSeconds(1));
        assertFalse(login.isFinishing());

        String email = newName("g") + "@mail.test";
        System.setProperty("google.account", email);
        click(login, "google_login");
        signIn = nextIntent(GoogleSignInClient.ACTION_SIGN_IN);
        // With google.account set, RESULT_OK logs in on channel "1".
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        waitUntil(login::isFinishing);
        String userId = TpxxhkDataStore.getInstance().getUserInfo().getUserId();
        assertEquals("success " + userId + " 0", logins.get(0));
        assertEquals("1", TpxxhkDataStore.getInstance().getUserInfo().getLoginChannel());
    }

    @Test
    public void facebookLoginIsCancelledWithoutAnAccountAndLogsInWithOne() {
        TpxxhkLoginActivity login = openLogin();
        click(login, "facebook_login");
        // Without facebook.account the Facebook login is cancelled.
        waitForToast(R.string.account_login_cancel);

        System.setProperty("facebook.account", newName("fb"));
        click(login, "facebook_login");
        waitUntil(login::isFinishing);
        String userId = TpxxhkDataStore.getInstance().getUserInfo().getUserId();
        assertEquals("success " + userId + " 0", logins.get(0));
        assertEquals("2", TpxxhkDataStore.getInstance().getUserInfo().getLoginChannel());
        // A Facebook login uses channel "2" and stores the user id under "fb_login".
        assertEquals(userId, SharedPreferenceUtil.getPreference(game, "fb_login", ""));
    }

    @Test
    public void googleAndFacebookRefusalsReachTheGameAsFailures() throws Exception {
        // the names the server would give the new Google and Facebook accounts are taken
        String email = newName("g") + "@mail.test";
        String facebookId = newName("fb");
        // The names the server would give are prefixed with google_ and facebook_, so registering
        // them first makes both logins fail.
        register("google_" + email, "secret1");
        register("facebook_" + facebookId, "secret1");
        TpxxhkLoginActivity login = openLogin();
        System.setProperty("google.account", email);
        click(login, "google_login");
        shadowOf(login).receiveResult(nextIntent(GoogleSignInClient.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent());
        waitUntil(() -> !logins.isEmpty());
        System.setProperty("facebook.account", facebookId);
        click(login, "facebook_login");
        waitUntil(() -> logins.size() == 2);
        pass(Duration.ofSeconds(1));
        // Both failures reach the game, and the screen stays open with no one logged in.
        assertEquals("failed The account already exists", logins.get(0));
        assertEquals("failed The account already exists", logins.get(1));
        assertFalse(login.isFinishing());
        assertFalse(TpxxhkDataStore.getInstance().isLogin());
    }

    @Test
    public void loginLeadsToRegisterForgottenPasswordAndTerms() {
        TpxxhkLoginActivity login = openLogin();
        click(login, "tv_service_protocol");
        TpxxhkWebViewActivity terms = next(TpxxhkWebViewActivity.class);
        // The terms URL is the service protocol URL followed by a language parameter.
        assertTrue(terms.getIntent().getStringExtra("url").startsWith(
                TpxxhkDataStore.getInstance().getUrlData().getServiceProtocolUrl() + "?language="));

        click(login, "tv_forgot_psd");
        next(TpxxhkPasswordActivity.class);
        // Forgotten password and register each close the login screen, which is why it is opened
        // again.
        assertTrue(login.isFinishing());

        login = openLogin();
        click(login, "ll_register");
        next(TpxxhkRegisterActivity.class);
        assertTrue(login.isFinishing());

        // the game closed the SDK and opens the login screen again without activating it
        TpxxhkSdk.getInstance().destroySDK();
        // tpxxhkinitData runs again after destroySDK but does not activate the device, so the
        // terms link gives device_not_active.
        TpxxhkSdk.getInstance().tpxxhkinitData(game);
        click(openLogin(), "tv_service_protocol");
        waitForToast(R.string.device_not_active);
    }

    @Test
    public void chosenLanguageIsAppliedToTheOpenScreens() {
        // as from Android 14 on: an app's receiver must say whether other apps may reach it
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        TpxxhkLoginActivity login = openLogin();
        TpxxhkSdk.getInstance().tpxxhklanguageSwitch(login, "zh_TW");
        // The switch is applied through posted work, so a zero-length pass lets it run before the
        // locale is read.
        pass(Duration.ZERO);
        assertEquals(Locale.TRADITIONAL_CHINESE, login.getResources().getConfiguration().locale);
        TpxxhkSdk.getInstance().tpxxhklanguageSwitch(login, "zh_CN");
        pass(Duration.ZERO);
        assertEquals(Locale.SIMPLIFIED_CHINESE, login.getResources().getConfiguration().locale);
    }
}

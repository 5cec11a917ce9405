package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.host.TpxxhkRoutes;
import com.common.lib.R;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.tpxxhkui.TpxxhkLoginActivity;
import com.common.lib.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Activation and login, from the game through FusionSDK and SDKninefunAdapter to the backend. */
@RunWith(RobolectricTestRunner.class)
public class TpxxhkAccountJobsTest extends GameHarness {

    @Test
    public void activationTakesTheServerSwitchesAndUnityGetsInitSuccessWithTheChannel() throws Exception {
        System.setProperty("tpxxhk.login_type", "1");
        startGame();

        // Result code 2 at the init callback; its data field is itself a JSON string, hence the
        // second parse.
        JSONObject init = new JSONObject(awaitMessage("init", 2));
        assertEquals("ninefun", new JSONObject(init.getString("data")).getString("channel"));
        assertEquals(1, TpxxhkDataStore.getInstance().getUrlData().getLoginType());
    }

    @Test
    public void silentGuestLoginReachesUnityWithTheIssuedAccountAndShowsFloatBallAndGiftBag() throws Exception {
        JSONObject login = startAndLogInAsGuest();

        TpxxhkRoutes.Account account = TpxxhkRoutes.accountById(login.getString("uid"));
        // Guest accounts are recorded with channel "4"; the Google test below expects "1".
        assertEquals("4", account.channel);
        assertEquals(login.getString("accessToken"), SharedPreferenceUtil.getPreference(game, "token", ""));
        await(() -> game.findViewById(R.id.tpxxhk_gift_entry) != null);
        assertNotNull(game.findViewById(R.id.tpxxhk_float_ball));
    }

    @Test
    public void cachedTokenLogsInWithoutAScreenAndIsRefreshed() throws Exception {
        JSONObject first = startAndLogInAsGuest();
        // Destroys the first game and clears the login type property, so the second login can only
        // rest on what the first one stored; the @After run then skips the already destroyed
        // activities.
        stopGame();
        // Drains the started-activity queue so the emptiness check below sees only what the second
        // login opens.
        startedActivities();
        startGame();

        game.doLogin("");

        JSONObject again = new JSONObject(awaitMessage("login", 4)).getJSONObject("data");
        assertEquals(first.getString("uid"), again.getString("uid"));
        assertTrue(startedActivities().isEmpty());
        Context context = game;
        String firstToken = first.getString("accessToken");
        // Waits until the stored token differs from the first login's token, which shows it was
        // replaced, not just reused.
        await(() -> !firstToken.equals(SharedPreferenceUtil.getPreference(context, "token", "")));
        assertNotEquals("", SharedPreferenceUtil.getPreference(context, "token", ""));
    }

    @Test
    public void withoutCacheOrSilentLoginTheLoginScreenOpensAndGoogleLoginBringsTheGiftBag() throws Exception {
        startGame();

        game.doLogin("");

        Activity login = startNext(TpxxhkLoginActivity.class);
        // A fresh address each run, so no earlier account matches it.
        System.setProperty("google.account", "g" + System.nanoTime() + "@mail.test");
        login.findViewById(R.id.google_login).performClick();
        // Returns RESULT_OK with an empty Intent to the login screen, as if the user finished
        // Google sign-in.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        JSONObject data = new JSONObject(awaitMessage("login", 4)).getJSONObject("data");
        assertEquals("1", TpxxhkRoutes.accountById(data.getString("uid")).channel);
        await(() -> game.findViewById(R.id.tpxxhk_gift_entry) != null);
    }

    @Test
    public void aGoogleAccountThatFirebaseRefusesReachesUnityAsLoginFailure() throws Exception {
        startGame();
        game.doLogin("");
        Activity login = startNext(TpxxhkLoginActivity.class);
        String email = "g" + System.nanoTime() + "@mail.test";
        System.setProperty("google.account", email);
        System.setProperty("firebase.disabled.account", email);

        login.findViewById(R.id.google_login).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        awaitMessage("login", 3);
    }

    @Test
    public void aGuestRegisterReplyThatIsNotJsonReachesUnityAsLoginFailure() throws Exception {
        System.setProperty("tpxxhk.login_type", "1");
        startGame();
        // Set after startGame, whose activation has already finished, so only the sdk/register
        // call made by doLogin is affected.
        System.setProperty("tpxxhk.garbled", "sdk/register");

        game.doLogin("");

        awaitMessage("login", 3);
    }

    @Test
    public void aFailedActivationReachesUnityAsInitFailure() throws Exception {
        // startGame still waits for URL data with a workorder URL, so that wait must pass even
        // when activation ends in result code 1.
        System.setProperty("tpxxhk.active_code", "0");
        startGame();

        awaitMessage("init", 1);
        game.doLogin("");
        awaitMessage("login", 3);
    }
}

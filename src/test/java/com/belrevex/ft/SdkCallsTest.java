/*
 * Robolectric tests of the game activity's SDK bridge: init, login, logout, pay, exit, role data,
 * extension methods and exception reports. Each test checks what reached RecordingAdapter.CALLS
 * and the JSON that GameHost.message returns for a callback name. The names passed to doInit and
 * doExit are the keys read back later with GameHost.message. Most tests call doInit first, because
 * login, pay and supported extension calls go through an initialized SDK.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrevex.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends GameHost {
    /**
     * JUnit makes a new instance for each test, so each test starts its own activity here.
     */
    private final MainActivity game = GameHost.start();

    private void doInit() {
        // Registers the callback object "SDK" along with the names under which init, login, pay
        // and two further results are sent.
        game.doInit("SDK", "onInit", "onLogin", "onPay", "onMaintenance", "onQQ");
    }

    @Test
    public void initResultIsReplayedWhenUnityRegisters() {
        doInit();
        // Result code 2 carries the channel data, and that data is itself a JSON string, hence the
        // double escaping. The failure case below gets code 1.
        assertEquals("{\"resultCode\":2,\"data\":\"{\\\"biChannel\\\":\\\"\\\",\\\"channel\\\":\\\"ninefun\\\"}\"}",
                GameHost.message("onInit"));
    }

    @Test
    public void withoutAdapterInitFailsAndLoginIsRefused() {
        // Naming a class that does not exist leaves the host with no adapter. Storage is mounted
        // so that startup is not held at the storage gate that StartupTest covers.
        GameHost.reset("com.belrevex.ft.NoSuchAdapter");
        HostRunner.mountStorage();
        MainActivity game = GameHost.launch();
        game.doInit("SDK", "onInit", "onLogin", "onPay", "", "");
        assertEquals("{\"resultCode\":1}", GameHost.message("onInit"));
        // Login after a failed init is refused with code 3 and the "not initialized" detail.
        game.doLogin("");
        assertEquals("{\"resultCode\":3,\"data\":{\"customParams\":\"onLoginFailed\",\"detail\":\"fusion sdk not initialized\"}}",
                GameHost.message("onLogin"));
    }

    @Test
    public void loginSendsTheAccount() {
        doInit();
        game.doLogin("");
        // Every account field comes from RecordingAdapter.login; channelId, productId and
        // extendInfo stay empty.
        assertEquals("{\"resultCode\":4,\"data\":{\"nickName\":\"u7\",\"uid\":\"u7\",\"accessToken\":\"t7\",\"channelId\":\"\","
                + "\"channel\":\"ninefun\",\"productId\":\"\",\"channelUid\":\"u7\",\"extendInfo\":\"\"}}", GameHost.message("onLogin"));
    }

    @Test
    public void logoutSendsItsValue() {
        doInit();
        game.doLogout("");
        // The logout result is sent under the login callback name, not under a name of its own.
        assertEquals("{\"resultCode\":5,\"customParams\":\"onLogout\"}", GameHost.message("onLogin"));
    }

    @Test
    public void roleDataReachesTheAdapterWithItsType() {
        // No doInit here: role data reaches the adapter without it, and the metric enterServer
        // becomes data type 2.
        game.setMKExtData("{\"metric\":\"enterServer\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"1\",\"roleLevel\":\"10\"}");
        assertEquals(Arrays.asList("role 2 r1 Hero 1 10"), RecordingAdapter.CALLS);
    }

    @Test
    public void payGoesAsTheLastRoleAndItsResultReachesPayCallback() {
        doInit();
        // Sets r1 as the last role. This also records a role line, which is why the pay line is
        // CALLS.get(1).
        game.setMKExtData("{\"metric\":\"levelUp\",\"roleId\":\"r1\"}");
        // The amount is in cents: 600 shows as payMoney=6.0. "1001_abc" is split, with 1001 as
        // cpOrderId and the whole string as cpExt. The product id becomes goodsId and also goes
        // into extend as appleProductid.
        game.doPay(600, "gold60", "1001_abc", "Gold", "com.belrevex.gold60");
        String pay = RecordingAdapter.CALLS.get(1);
        assertTrue(pay, pay.contains("cpOrderId=1001, cpExt=1001_abc, goodsId=com.belrevex.gold60, goodsName=gold60"));
        assertTrue(pay, pay.contains("payMoney=6.0} role r1 {\"ext\":{\"appleProductid\":\"com.belrevex.gold60\"}}"));
        // The adapter's afterPaySDK answer arrives under the pay callback with code 7.
        assertEquals("{\"resultCode\":7,\"customParams\":\"onSuccess Pay \"}", GameHost.message("onPay"));
    }

    @Test
    public void exitUsesTheSdkDialogOrAsksUnityForItsOwn() {
        // Before init, with isShowExitDialog false, the game is asked for its own dialog through
        // an empty message, and the adapter's exit is not called.
        game.doExit("SDK", "onExit", "onShowExitDialog");
        GameHost.idle();
        assertEquals("", GameHost.message("onShowExitDialog"));
        assertEquals(0, RecordingAdapter.CALLS.size());

        doInit();
        // With the SDK dialog on after init, exit goes to the adapter and nothing is sent to the
        // game's callback.
        RecordingAdapter.showExitDialog = true;
        game.doExit("SDK", "onExit", "onShowExitDialog2");
        GameHost.idle();
        assertEquals(Arrays.asList("exit"), RecordingAdapter.CALLS);
        assertNull(GameHost.message("onShowExitDialog2"));
    }

    @Test
    public void closedGameDoesNotOpenTheSdkExitDialogNorLogIn() {
        // A separate activity, destroyed before login. The login then counts as not initialized
        // and nothing reaches the adapter.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().doInit("SDK", "onInit", "onLogin", "onPay", "", "");
        controller.pause().stop().destroy();
        controller.get().doLogin("");
        assertEquals(Arrays.asList(), RecordingAdapter.CALLS);
        assertEquals("{\"resultCode\":3,\"data\":{\"customParams\":\"onLoginFailed\",\"detail\":\"fusion sdk not initialized\"}}",
                GameHost.message("onLogin"));
    }

    @Test
    public void extMethodsRunOnlyWhenSupportedAndReportBack() {
        doInit();
        // A supported name runs and reports "ok" through OnCallExtMethodResult.
        game.CallExtData("ToNineFunAdjust", "token1");
        assertEquals("{\"name\":\"ToNineFunAdjust\",\"result\":\"ok\"}", GameHost.message("OnCallExtMethodResult"));
        // The first array element is the method name and the rest are parameters. "Other" is
        // unsupported and is dropped. The supported call's single parameter "a" arrives padded
        // with empty strings.
        game.CallExtMethodJson("[\"Other\",\"x\"]");
        game.CallExtMethodJson("[\"ToNineFunAdjust\",\"a\"]");
        assertEquals(Arrays.asList("ToNineFunAdjust [token1]", "ToNineFunAdjust [a, , , , , , , , , , , , , , ]"), RecordingAdapter.CALLS);
    }

    @Test
    public void exceptionReportCarriesTheUserData() {
        // The key/value pair set here is appended as "user data: {scene=battle}" to the MkLog line
        // of the next exception report. Idling lets that logging run.
        game.SetBuglyData("scene", "battle");
        game.ReportException("NullReference", "boom", "at Game.Update");
        GameHost.idle();
        assertTrue(ShadowLog.getLogsForTag("MkLog").stream()
                .anyMatch(log -> log.msg.equals("exception NullReference: boom\nat Game.Update\nuser data: {scene=battle}")));
    }
}

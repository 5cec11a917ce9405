/*
 * Starts the game with the recording adapter and feeds it device state through Robolectric
 * shadows: memory info, broadcasts, telephony, settings, the manufacturer and system properties.
 * It then checks what the game's query methods report back. JUnit builds a new instance for each
 * test, so the field initializer gives every test a freshly reset game.
 */
package com.belrevex.ft;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends GameHost {
    private final MainActivity game = GameHost.start();

    /** Robolectric's activity manager answers no process memory: this one answers as a device would. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo memory = new Debug.MemoryInfo();
            // The two private fields, 3000 and 200, are chosen so that their sum, 3200, can be
            // told apart from every other single value set here.
            memory.dalvikPrivateDirty = 3000;
            memory.nativePrivateClean = 200;
            memory.dalvikSharedDirty = 500;
            memory.dalvikPss = 4000;
            return new Debug.MemoryInfo[] {memory};
        }
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void memoryVersionPathsAndMetaData() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The expected text reports 3000 as USS, 500 as RSS and 4000 as PSS, all for the test's
        // own process id.
        assertEquals("available:123456789\nproc mem:" + Process.myPid() + ",USS:3000,RSS:500,PSS:4000\n", game.GetMemInfo());
        game.GetUss();
        // The first call only starts the work. The loop then polls for up to five seconds until a
        // non-zero value shows up.
        for (long deadline = System.currentTimeMillis() + 5000; game.GetUss() == 0 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
        }
        // 3200 is the sum of 3000 and 200 set in the shadow.
        assertEquals(3200, game.GetUss());
        // The CPU text must contain its three labelled fields in order. The message shows the
        // actual text when the match fails.
        assertTrue(game.GetCpuInfo(), game.GetCpuInfo().matches("CPU型号:.*CPU频率:.*cpu芯片:.*"));
        assertEquals("1.0", game.GetVersionName());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), game.GetDownloadPath());
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getPath(), game.getFileDir());
        // The first key is expected to be present in the test manifest's meta-data; a missing key
        // gives an empty string.
        assertEquals("ninefun", game.GetMetaDataValue("mk_fusionsdk_channel"));
        assertEquals("", game.GetMetaDataValue("no_such_key"));
    }

    @Test
    public void batteryAndWifiFollowTheirBroadcasts() {
        // Level 45 on a scale of 50 should come back as 90, that is 45 * 100 / 50.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-65);
        shadowOf(wifi).setConnectionInfo(info);
        // The connectivity broadcast makes the game read the wifi state again. idle then runs the
        // receivers queued on the main looper before the asserts.
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameHost.idle();
        assertEquals(90, game.batterylevel());
        assertEquals(1, game.batteryChargeing());
        // The test expects level 2 for an RSSI of -65 dBm, and 1 for wifi being enabled.
        assertEquals(2, game.wifiRssi());
        assertEquals(1, game.wifiBo());
    }

    @Test
    public void phoneIdAndNetworkClassWithThePhonePermission() {
        // The device id and network type are only read once the phone permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("860000000000001", game.GetIMEI());
        // LTE is expected to map to network class 4.
        assertEquals(4, game.getNetworkClass());
    }

    @Test
    public void brightnessOfSystemAndWindow() {
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        assertEquals(100, game.GetSystemBrightness());
        // Before anything is set, the window reports -255.
        assertEquals(-255, game.GetScreenBrightness());
        game.SetScreenBrightness(255);
        // The new brightness only shows after the main looper has run the queued work.
        GameHost.idle();
        assertEquals(255, game.GetScreenBrightness());
    }

    @Test
    public void oppoNotchIsScaledTo1280Wide() {
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(statusBarScaledTo1280Wide(10), game.GetNotchHeight());
    }

    @Test
    public void xiaomiNotchIsTheStatusBarScaledTo1280Wide() {
        // With this manufacturer and the notch property set to "1", the notch is the status bar
        // alone, scaled the same way.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(statusBarScaledTo1280Wide(0), game.GetNotchHeight());
    }

    /** The status bar's height plus {@code added} px, scaled from the screen's real width to 1280. */
    private int statusBarScaledTo1280Wide(int added) {
        int statusBar = game.getResources().getDimensionPixelSize(game.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(size);
        // For example, a 63 px status bar plus 10 on a 1080 px wide screen gives 73 * 1280 / 1080
        // = 86.5, which is truncated to 86.
        return (int) ((statusBar + added) * (1280 / (float) size.x));
    }
}

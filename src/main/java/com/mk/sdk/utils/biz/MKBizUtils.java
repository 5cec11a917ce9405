/*
 * Writes error logs behind MKMacro switches, computes MD5 hex and random strings, and reads device
 * facts. The device facts are the SIM operator, network type, screen size, Android ID, IMEI, Wi-Fi
 * MAC and a channel number stored in the APK. Every method is static, and the only shared state is
 * one SecureRandom.
 */
package com.mk.sdk.utils.biz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mk.sdk.common.MKMacro;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Logging, hashing and device facts sent with every request. The device readers never throw:
 * what the device does not give comes back empty.
 */
public class MKBizUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static void mkPrivateLogE(String msg) {
        // Logs only when MKMacro.ISMKPRIVATELOG is on; mkManagerLogE has its own flag, so the two
        // kinds of log are switched separately.
        if (MKMacro.ISMKPRIVATELOG) {
            Log.e(MKMacro.MKLOGTAG, msg);
        }
    }

    public static void mkManagerLogE(String msg) {
        if (MKMacro.ISMKMANAGERLOG) {
            Log.e(MKMacro.MKLOGTAG, msg);
        }
    }

    /** 32 lower-case hex digits; null hashes as "". */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so byte -1 prints "ff" and byte 5
                // prints "05"; the 16 digest bytes give the 32 digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, as MD5 is a digest that Java platforms
            // are required to provide.
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case letters and digits. */
    public static String getRandomString(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(36) picks each of the 36 characters with equal chance, and a length of 0 or
            // less gives "".
            text.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return text.toString();
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown (by the SIM's operator code). */
    public static int getOperators(Context context) {
        String operator = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service throws here and is caught, leaving operator as "", which
            // the switch maps to 0.
            operator = telephony.getSimOperator();
        } catch (Exception e) {
            mkPrivateLogE("getOperators " + e);
        }
        // A switch on a null String would throw NullPointerException, so a null operator code is
        // answered before it.
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** 1 wifi, 2 mobile data, 0 no network. */
    public static int getAPNType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No default network gives null info, and a network that exists but is still
            // connecting counts as none.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Any connected type other than Wi-Fi, Ethernet for one, is reported as 2.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        } catch (Exception e) {
            mkPrivateLogE("getAPNType " + e);
            return 0;
        }
    }

    /** "width*height" in pixels. */
    public static String getScreenDensity_ByResources(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values follow the current orientation: a 1080 by 2340 screen gives "1080*2340" in
        // portrait and "2340*1080" in landscape.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // no READ_PHONE_STATE, or a system that no longer gives the device id to apps
            return "";
        }
    }

    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            // WIFI_SERVICE is taken from the application context so the WifiManager does not hold
            // on to an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null service or null connection info throws inside the try, and the catch returns
            // "".
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The channel written into the APK as an empty entry "META-INF/<key>_<number>", e.g.
     * META-INF/MKspkgId_12 gives "12"; "" when the APK has none.
     */
    public static String getChannelFromApk(Context context, String key) {
        String prefix = "META-INF/" + key + "_";
        // The try-with-resources closes the APK even on the early return; a null context or
        // unreadable APK lands in the catch and gives "".
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry wins, and its suffix must be all digits, so
                // META-INF/MKspkgId_12x or a bare META-INF/MKspkgId_ is skipped.
                if (name.startsWith(prefix) && name.substring(prefix.length()).matches("[0-9]+")) {
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            mkPrivateLogE("getChannelFromApk " + e);
        }
        return "";
    }
}

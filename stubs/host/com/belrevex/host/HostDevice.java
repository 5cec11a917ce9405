/*
 * The device's part that Robolectric lacks, for the start (HostRunner declares these shadows): a browser for web links,
 * the process's memory, and which activity started an intent for a result, which the system gives that result to.
 */
package com.belrevex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class HostDevice {
    private HostDevice() {
    }

    /** Installs a browser that opens http and https links. */
    static void addBrowser(Application app) throws PackageManager.NameNotFoundException {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /**
     * Robolectric's activity manager answers no memory: this one answers from this process's own figures (kB) and
     * this machine's available and total memory.
     */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
            Map<String, Long> kB = kB("/proc/meminfo");
            outInfo.availMem = kB.get("MemAvailable") * 1024L;
            outInfo.totalMem = kB.get("MemTotal") * 1024L;
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Map<String, Long> kB = kB("/proc/self/smaps_rollup");
            Debug.MemoryInfo memory = new Debug.MemoryInfo();
            memory.otherPss = kB.get("Pss").intValue();
            memory.otherPrivateDirty = kB.get("Private_Dirty").intValue();
            memory.otherPrivateClean = kB.get("Private_Clean").intValue();
            memory.otherSharedDirty = kB.get("Shared_Dirty").intValue();
            return Arrays.stream(pids).mapToObj(pid -> pid == Process.myPid() ? memory : new Debug.MemoryInfo()).toArray(Debug.MemoryInfo[]::new);
        }
    }

    /** The "Name: figure kB" lines of a /proc file, by name. */
    private static Map<String, Long> kB(String file) {
        Map<String, Long> kB = new HashMap<>();
        try {
            Files.readAllLines(Paths.get(file)).stream().map(line -> line.split(":?\\s+"))
                    .filter(words -> words.length == 3).forEach(words -> kB.put(words[0], Long.valueOf(words[1])));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return kB;
    }

    /** Robolectric's instrumentation, which also keeps the activity that started an intent for a result. */
    @Implements(Instrumentation.class)
    public static class Starts extends ShadowInstrumentation {
        private static final Map<Intent.FilterComparison, Activity> WAITING = new HashMap<>();

        /** The activity waiting for the result of the intent, once; null when none is (a finished one waits no more). */
        static Activity waiting(Intent intent) {
            Activity waiting = WAITING.remove(new Intent.FilterComparison(intent));
            return waiting != null && !waiting.isFinishing() ? waiting : null;
        }

        private static void remember(Context who, Intent intent, int requestCode) {
            WAITING.put(new Intent.FilterComparison(intent), requestCode >= 0 && who instanceof Activity ? (Activity) who : null);
        }

        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
            remember(who, intent, requestCode);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }

        /** The start of a permission request or a fragment's start. */
        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
            remember(who, intent, requestCode);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }
}

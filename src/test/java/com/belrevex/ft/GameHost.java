package com.belrevex.ft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belrevex.host.HostRunner;
import com.unity3d.player.UnityPlayer;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.permission.MkPermissionHandler;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Hashtable;

/**
 * Test support, not a test: starts the game with a fresh state and reads what Unity got. The game
 * tests extend it, so that after each the fusion layer is forgotten for the tests that follow.
 */
public abstract class GameHost {

    @After
    public void forgetTheFusionLayer() {
        ReflectionHelpers.setStaticField(FusionSDK.class, "instance", null);
    }

    /**
     * Forgets the state that Robolectric's class loader keeps from test to test and names the
     * channel adapter in the fusion config.
     */
    static void reset(String adapterClass) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(FusionSDK.KEY_ADAPTER, adapterClass);
        ReflectionHelpers.setStaticField(FusionSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(MkPermissionHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(UnitySplashSDK.class, "mInstance", null);
        for (String name : new String[] {"SDKListening", "initCallback", "loginCallback", "payCallback", "onMaintenanceCallback",
                "qqHuLianCallback", "exitCallback", "initCallbackParam"}) {
            ReflectionHelpers.setStaticField(MainActivity.class, name, "");
        }
        ReflectionHelpers.setStaticField(MainActivity.class, "initStatus", MainActivity.InitStatus.INITING);
        ReflectionHelpers.setStaticField(MainActivity.class, "sAssetManager", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "zipFile", null);
        ReflectionHelpers.<Hashtable<?, ?>>getStaticField(MainActivity.class, "mFileTable").clear();
        MainActivity.isUseObb = false;
        UnityPlayer.MESSAGES.clear();
        RecordingAdapter.reset();
    }

    /** The game on a device with storage mounted, with the recording adapter. */
    static MainActivity start() {
        reset(RecordingAdapter.class.getName());
        HostRunner.mountStorage();
        return launch();
    }

    static MainActivity launch() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payload of the last message Unity got for this method, null when none. */
    static String message(String method) {
        String payload = null;
        for (String[] message : UnityPlayer.MESSAGES) {
            payload = message[1].equals(method) ? message[2] : payload;
        }
        return payload;
    }
}

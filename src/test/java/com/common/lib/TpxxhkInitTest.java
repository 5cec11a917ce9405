package com.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrevex.host.BackendServer;
import com.common.lib.model.UrlRecord;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.facebook.appevents.AppEventsLogger;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.SDKninefunNoProxyApplication;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TpxxhkInitTest {

    @Test
    public void fusionInitReadsTheTpxxhkConfigAndActivatesAgainstTheBackend() throws Exception {
        BackendServer.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKninefunNoProxyApplication);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionSDKListener listener = (FusionSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusionSDKListener.class}, (proxy, method, args) -> null);
        UrlRecord.UrlData before = TpxxhkDataStore.getInstance().getUrlData();

        FusionSDK.getInstance().init(game, new FsInitParams(), listener);

        // the adapter that the manifest names, with TpxxhkSdk.tpxxhkinitData's config
        assertTrue(FusionSDK.getInstance().isSupportMethod("ToNineFunAdjust"));
        assertEquals("1001", TpxxhkDataStore.getInstance().getGameParams().getGameId());
        assertEquals("http://127.0.0.1:18085/", TpxxhkDataStore.getInstance().getRequsturl());
        long deadline = System.currentTimeMillis() + 10000;
        while (!AppEventsLogger.EVENTS.contains("fb_mobile_activate_app") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // sdk/getSs reached the backend, whose reply replaced the server switches
        assertTrue(AppEventsLogger.EVENTS.contains("fb_mobile_activate_app"));
        assertNotSame(before, TpxxhkDataStore.getInstance().getUrlData());
    }
}

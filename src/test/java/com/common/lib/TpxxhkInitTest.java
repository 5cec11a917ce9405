package com.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrevex.host.BackendServer;
import com.common.lib.model.UrlRecord;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.facebook.appevents.AppEventsLogger;
import com.welbelix.fusionsdk.adapter.SDKninefunAdapter;
import com.welbelix.fusionsdk.adapter.SDKninefunNoProxyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TpxxhkInitTest {

    @Test
    public void adapterInitReadsTheConfigAndActivatesAgainstTheBackend() throws Exception {
        BackendServer.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKninefunNoProxyApplication);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRecord.UrlData before = TpxxhkDataStore.getInstance().getUrlData();

        new SDKninefunAdapter().initSDK(game);

        assertEquals("1001", TpxxhkDataStore.getInstance().getGameParams().getGameId());
        assertEquals("http://127.0.0.1:18085/", TpxxhkDataStore.getInstance().getRequsturl());
        long deadline = System.currentTimeMillis() + 10000;
        while (!AppEventsLogger.EVENTS.contains("fb_mobile_activate_app") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the sdk/getSs reply came back from the backend and replaced the switches
        assertTrue(AppEventsLogger.EVENTS.contains("fb_mobile_activate_app"));
        assertTrue(TpxxhkDataStore.getInstance().getUrlData() != before);
    }
}

package com.belrevex.ft;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Assets from the APK; those from the OBB: StartupTest. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest extends GameHost {

    @Test
    public void apkAssetsAreReadWholeOrInPartAndTheirPresenceIsKnown() throws Exception {
        MainActivity game = GameHost.start();
        byte[] splash = Files.readAllBytes(Paths.get("src/main/assets/texture/splash.png"));
        assertArrayEquals(splash, game.getFromAssetss("texture/splash.png"));
        assertArrayEquals(splash, MainActivity.getAssetBytes("texture/splash.png"));
        assertEquals("PNG", new String(game.getStreamFromAssetss("texture/splash.png", 1, 3), US_ASCII));
        assertEquals("", game.getAssetString("no/such.txt"));
        assertTrue(game.isAssetExists("texture/splash.png"));
        assertFalse(game.isAssetExists("no/such.txt"));
    }
}

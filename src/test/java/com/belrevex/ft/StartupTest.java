/*
 * Robolectric tests of startup. They cover the launcher's hand-off to MainActivity, the storage
 * gate, assets read from OBB zip files, and the splash view. The storage gate shows a settings
 * dialog when storage is missing and requests permissions when the OBB folder cannot be read; init
 * only answers once the gate is passed. Storage and OBB files are prepared before
 * GameHost.launch(), because the checks run at launch. The zip helper builds archives from
 * name/text pairs.
 */
package com.belrevex.ft;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends GameHost {
    /**
     * The init success message that each test expects once startup has gone on.
     */
    private static final String INIT_OK = "{\"resultCode\":2,\"data\":\"{\\\"biChannel\\\":\\\"\\\",\\\"channel\\\":\\\"ninefun\\\"}\"}";
    /**
     * The external-storage OBB folder for this package, filled or blocked before launch.
     */
    private final File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.belrevex.ft");

    @Test
    public void launcherOpensTheGameAndCloses() {
        Activity launcher = Robolectric.buildActivity(SDKLaunchActivity.class).setup().get();
        // The launcher finishes itself after starting MainActivity.
        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStorageTheGameSendsToSettingsAndStartsOnReturn() {
        // Storage is not mounted here, so launch shows the storage dialog instead of starting.
        GameHost.reset(RecordingAdapter.class.getName());
        MainActivity game = GameHost.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要您开启存储权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        // The positive button opens this app's details settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        HostRunner.mountStorage();
        // Once storage is mounted, coming back from settings, even with RESULT_CANCELED, lets
        // startup go on, and the next init succeeds.
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        game.doInit("SDK", "onInit", "onLogin", "onPay", "", "");
        assertEquals(INIT_OK, GameHost.message("onInit"));
    }

    @Test
    public void obbFileIsRenamedAndAssetsComeFromItPatchFirst() throws Exception {
        GameHost.reset(RecordingAdapter.class.getName());
        HostRunner.mountStorage();
        obbDir.mkdirs();
        // The main file has a non-versioned name and is renamed at launch to
        // main.1.com.belrevex.ft.obb. The patch file already has its versioned name.
        zip(new File(obbDir, "main-download.obb"), "assets/a.txt", "main a", "assets/b.txt", "main b");
        zip(new File(obbDir, "patch.1.com.belrevex.ft.obb"), "assets/a.txt", "patch a");
        MainActivity game = GameHost.launch();

        assertTrue(new File(obbDir, "main.1.com.belrevex.ft.obb").exists());
        // a.txt is in both archives and the patch copy wins. b.txt is only in main. c.txt is in
        // neither and gives null.
        assertEquals("patch a", game.getAssetString("a.txt"));
        assertEquals("main b", new String(MainActivity.getAssetBytes("b.txt"), UTF_8));
        assertNull(game.getFromAssetss("c.txt"));
    }

    @Test
    public void unreadableObbDirAsksForStorageAndStartsWhenGranted() throws Exception {
        GameHost.reset(RecordingAdapter.class.getName());
        HostRunner.mountStorage();
        // A plain file where the folder should be makes the folder unreadable. Launch then
        // requests read and write storage permissions, and init stays silent while it waits.
        obbDir.getParentFile().mkdirs();
        obbDir.createNewFile();
        MainActivity game = GameHost.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        game.doInit("SDK", "onInit", "onLogin", "onPay", "", "");
        assertNull(GameHost.message("onInit"));

        // Removing the blocking file and granting both permissions lets the waiting init answer,
        // without a second doInit.
        obbDir.delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Both results 0 mean granted.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        assertEquals(INIT_OK, GameHost.message("onInit"));
    }

    @Test
    public void splashCoversTheGameUntilHideSplash() {
        MainActivity game = GameHost.start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The splash is the content view's second child.
        View splash = content.getChildAt(1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        game.hideSplash();
        // hideSplash does not hide the view at once; one second of main-looper time lets it reach
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.getVisibility());
    }

    /**
     * The arguments alternate entry name and entry text, so an odd count would throw on the
     * missing text.
     */
    private static void zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(UTF_8));
            }
        }
    }
}

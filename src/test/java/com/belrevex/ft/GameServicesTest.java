/*
 * Starts the game and checks its platform services. These cover permission prompts, the exit
 * dialog, the display cutout mode after start and image sharing to one installed app. A new game
 * is built for each test through the field initializer.
 */
package com.belrevex.ft;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.WindowManager;

import com.belrevex.sharesdk.Util;
import com.belrevex.utils.UnityNotchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest extends GameHost {
    private final MainActivity game = GameHost.start();

    @Test
    public void getPermissionAsksWhenMissingAndAnswersTrueOnceGranted() {
        // A missing permission returns false and also opens a request for that permission.
        assertFalse(game.GetPermission(CAMERA));
        assertEquals(CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        game.GetPermissions();
        // GetPermissions asks for external storage write access first.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Once the permission is granted, GetPermission answers true.
        assertTrue(game.GetPermission(CAMERA));
    }

    @Test
    public void showExitAsksAndConfirmEndsTheProcess() {
        game.ShowExit();
        GameHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button of the confirmation dialog must end the app's own process.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void notchScreenIsSetFullAfterStart() {
        // Runs main-looper tasks posted up to 500 ms after start, so the delayed cutout setup has
        // run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(UnityNotchUtil.isFullScreen());
    }

    @Test
    public void shareSendsTheImageToTheChosenAppOnly() throws Exception {
        File image = new File(game.getCacheDir(), "share.png");
        image.createNewFile();
        // Target 22 reports installed only once the package named below is present in the package
        // manager.
        assertFalse(Util.hasAppInstalled(22));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        assertTrue(Util.hasAppInstalled(22));

        Util.share(image.getPath(), 22);
        // The share must go straight to that package's image share screen as an ACTION_SEND, not
        // to a chooser.
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The stream extra is a file URI; the test strips the scheme to compare it with the image
        // path.
        assertEquals(image.getPath(), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().replace("file://", ""));
        // A target number the helper does not know makes share throw.
        assertThrows(Exception.class, () -> Util.share(image.getPath(), 99));
    }
}

/*
 * Drives the game's image features end to end with generated PNG files. These cover a gallery pick
 * that passes through the crop screen, saving a picture into the camera folders, and copying text
 * to the clipboard. Each test gets a freshly started game, and files go to the emulated external
 * storage that GameHost.start mounts.
 */
package com.belrevex.ft;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends GameHost {
    /**
     * JUnit builds a new instance for each test method, so every test starts from a reset game.
     */
    private final MainActivity game = GameHost.start();
    private final File ext = Environment.getExternalStorageDirectory();

    /**
     * Writes a blank 120x80 PNG into the app's cache and returns it; the file name keeps each
     * test's picture apart.
     */
    private File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void galleryPickIsCroppedToTheFaceImage() throws Exception {
        game.OpenGallery();
        // OpenGallery must start a pick activity for result. The test answers it with the
        // generated picture's file URI.
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("pick.png"))));

        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        // The picked image leads to a crop activity for result. Running that activity with the
        // same intent makes it finish at once with its result code, which is passed back to the
        // game.
        Activity cropScreen = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        assertTrue(cropScreen.isFinishing());
        shadowOf(game).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), null);
        // After the crop, Unity is told through SetFaceImgFromGallery with an empty payload.
        assertEquals("", GameHost.message("SetFaceImgFromGallery"));
        Bitmap face = BitmapFactory.decodeFile(new File(ext, "Android/data/com.belrevex.ft/files/face.png").getPath());
        // The face image is written under the app's external files directory, and the test expects
        // an 86 by 86 pixel result from the 120 by 80 source.
        assertEquals(86, face.getWidth());
        assertEquals(86, face.getHeight());
    }

    @Test
    public void saveImageToGalleryWritesIntoDcim() throws Exception {
        // SaveImageToGallery reports success as the string "true" and keeps the file name inside
        // DCIM.
        assertEquals("true", game.SaveImageToGallery(picture("shot.png").getPath()));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shot.png").length() > 0);
    }

    @Test
    public void saveImgToGalleryAsksForWriteThenCopiesIntoCamera() throws Exception {
        File camera = new File(ext, "DCIM/Camera");
        String path = picture("snap.png").getPath();
        // Without the write permission the first call only asks for it and copies nothing, so the
        // camera folder does not exist yet.
        game.saveImgToGallery(path);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(camera.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same call creates the camera folder and copies the
        // file there exactly once.
        game.saveImgToGallery(path);
        String[] copies = camera.list();
        assertEquals(1, copies.length);
        // The copy's name is the base name followed by 14 digits, before the .png extension.
        assertTrue(copies[0], copies[0].matches("snap\\d{14}\\.png"));
    }

    @Test
    public void copyLabelTextFillsTheClipboard() {
        // The text given to CopyLabelText must become the first item of the primary clip.
        game.CopyLabelText("invite-42", game);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

package com.welbelix.permission;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MkPermissionHandlerTest {

    @Test
    public void partialAnswerGivesGrantedThenRefusedWithTheRefusedHintOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        String[] permissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions,
                Map.of(READ_EXTERNAL_STORAGE, "read hint", WRITE_EXTERNAL_STORAGE, "write hint"), new IMkPermissionCallback() {
                    @Override
                    public void onAllGranted() { events.add("all"); }

                    @Override
                    public void onGranted(List<String> granted) { events.add("granted " + granted); }

                    @Override
                    public void onRefused(List<String> refused) { events.add("refused " + refused); }
                });
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        int[] answers = {PERMISSION_GRANTED, PERMISSION_DENIED};
        MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, answers);
        MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, answers);

        assertEquals(Arrays.asList("granted [" + READ_EXTERNAL_STORAGE + "]", "refused [" + WRITE_EXTERNAL_STORAGE + "]"), events);
        assertEquals("write hint", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Stand-in for the Play APK-expansion library's APKExpansionSupport: opens the app's main and
 * patch expansion files (<external storage>/Android/obb/<package>/main|patch.<version>.<package>.obb)
 * as one ZipResourceFile.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class APKExpansionSupport {

    /** A version of 0 leaves that file out; the patch file is searched first. */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        String packageName = context.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        List<ZipFile> zips = new ArrayList<>();
        File patch = new File(dir, "patch." + patchVersion + "." + packageName + ".obb");
        File main = new File(dir, "main." + mainVersion + "." + packageName + ".obb");
        if (patchVersion > 0 && patch.exists()) {
            zips.add(new ZipFile(patch));
        }
        if (mainVersion > 0 && main.exists()) {
            zips.add(new ZipFile(main));
        }
        return new ZipResourceFile(zips);
    }
}

/*
 * Stand-in for the Play APK-expansion library's ZipResourceFile: entries looked up by path in
 * several zip files, the first file holding the entry wins.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final List<ZipFile> zips;

    ZipResourceFile(List<ZipFile> zips) {
        this.zips = zips;
    }

    /** The entry's content, or null when no file holds it. */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (ZipFile zip : zips) {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry != null) {
                return zip.getInputStream(entry);
            }
        }
        return null;
    }
}

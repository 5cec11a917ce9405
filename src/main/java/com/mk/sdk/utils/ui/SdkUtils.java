/*
 * Captures a view into a standalone bitmap and writes bitmaps as JPEG files under a folder in
 * external storage. snapShotWithStatusBarAndSave chains the two steps: the capture copies the
 * view's drawing cache, then saveBitmap2SDcard checks the storage state, creates the folder and
 * compresses the bitmap into the named file.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdkUtils {

	/**
	 * 截取指定 View 的画面
	 * 
	 * @param activity
	 * @param layout
	 *            要截取的 View
	 */

	public static Bitmap snapShotWithStatusBar(Activity activity, View layout) {
		layout.setDrawingCacheEnabled(true);
		layout.buildDrawingCache();
		Bitmap bmp = layout.getDrawingCache();
		// Copying the cache into a new bitmap sized to the view lets it outlive
		// destroyDrawingCache on the next line.
		bmp = Bitmap.createBitmap(bmp, 0, 0, layout.getWidth(), layout.getHeight());
		layout.destroyDrawingCache();
		return bmp;
	}

	public static boolean snapShotWithStatusBarAndSave(Activity activity,
			View layout, String folderName, String fileName) {
		Bitmap bitmap = snapShotWithStatusBar(activity, layout);
		return saveBitmap2SDcard(activity, bitmap, folderName, fileName);
	}

	/**
	 * 判断是否有SD卡
	 */
	public static boolean isSDMOUNTED() {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 把Bitmap保存到SDcard，指定文件夹下
	 * 
	 * @param activity
	 *            未使用
	 * @param bitmap
	 *            要保存的bitmap对象实例
	 * @param folderName
	 *            保存的文件夹名
	 * @param fileName
	 *            保存的文件名，注意要指定扩展名
	 * @return boolean 保存成功返回true
	 */
	public static boolean saveBitmap2SDcard(Activity activity, Bitmap bitmap,
			String folderName, String fileName) {
		if (!isSDMOUNTED()) {
			return false;
		}
		File rootDir = Environment.getExternalStorageDirectory();
		File folderDir = new File(rootDir.getAbsolutePath() + File.separator
				+ folderName);
		if (!folderDir.exists()) {
			folderDir.mkdirs();
		}
		File file = new File(folderDir, fileName);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// The output is always JPEG at quality 20, a small lossy file, whatever extension
			// fileName carries; any IOException from opening, writing or closing makes the method
			// return false.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}

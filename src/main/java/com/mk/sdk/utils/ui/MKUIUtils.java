/*
 * Static helpers for Android screens: toasts, resource-id lookup by type and name, slide
 * transitions between activities, a window screenshot saved into the shared image collection,
 * dialog-style window sizing and dp/px conversion. The transition helpers resolve their animation
 * ids through getResourcesByIdentifier. getandSaveCurrentImage passes the decor view's drawing
 * cache to saveImageToGallery, which inserts a MediaStore row, streams the PNG into it and then
 * writes the file size back to that row. No state is kept between calls.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 界面信息工具类
 */
public class MKUIUtils {
	public static void showToast(Activity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resource type names in the form Resources.getIdentifier accepts; the fields are public,
	 * static and not final, so any caller can reassign them.
	 */
	public static class ResourceType {
		public static String STYLE = "style";

		public static String LAYOUT = "layout";

		public static String ANIM = "anim";

		public static String ID = "id";

		public static String DRAWABLE = "drawable";

	}

	/**
	 * Resolves a layout by name in the activity's own package; like any getIdentifier call it
	 * yields 0 when no such layout exists.
	 */
	public static int hgGetLayout(Activity activity, String layoutName) {
		return activity.getResources().getIdentifier(layoutName, "layout",
				activity.getPackageName());
	}

	/**
	 * 切换界面动画
	 */
	public static void pushViewAnim(Activity act) {
		// The enter animation slides the new screen in from the right and the exit animation
		// slides the old one out to the left; the platform applies them only when this is called
		// right after startActivity or finish.
		act.overridePendingTransition(getResourcesByIdentifier(act,
				ResourceType.ANIM, "mk_slide_right_in"),
				getResourcesByIdentifier(act, ResourceType.ANIM,
						"mk_slide_left_out"));
	}

	/**
	 * 退出动画
	 */
	public static void backViewAnim(Activity act) {
		// Mirror of pushViewAnim for going back: the new screen enters from the left and the old
		// one leaves to the right.
		act.overridePendingTransition(getResourcesByIdentifier(act,
				ResourceType.ANIM, "mk_slide_left_in"),
				getResourcesByIdentifier(act, ResourceType.ANIM,
						"mk_slide_right_out"));
	}

	/**
	 * 按资源类型和名称查找资源 id，找不到时返回 -1
	 * 
	 * @param c
	 *            上下文
	 * @param type
	 *            资源类型
	 * @param fileName
	 *            去掉后缀的文件名
	 */
	public static int getResourcesByIdentifier(Context c, String type,
			String fileName) {
		// Empty or null arguments return -1 without touching resources; a name that is simply
		// absent gets getIdentifier's 0, so -1 comes from empty arguments, a null Resources or a
		// thrown exception.
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(type)) {
			return -1;
		}
		// The application context is used so the lookup searches the app's own package, whichever
		// context was passed in.
		Context context = c.getApplicationContext();
		int value = -1;
		try {
			String pkName = context.getPackageName();
			Resources resources = context.getResources();
			if (resources != null) {
				value = resources.getIdentifier(fileName, type, pkName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;

	}

	// 截屏，保存到本地
	public static void getandSaveCurrentImage(Activity activity) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		Bitmap Bmp = Bitmap.createBitmap(display.getWidth(),
				display.getHeight(), Bitmap.Config.ARGB_8888);
		View decorview = activity.getWindow().getDecorView();

		// The decor view is the window's root view, so its drawing cache holds everything the
		// window draws.
		decorview.setDrawingCacheEnabled(true);
		Bitmap bmp1 = decorview.getDrawingCache();
		// 保存图片
		saveImageToGallery(activity, bmp1);
	}

	private static void saveImageToGallery(Context context, Bitmap bmp) {

		// The target folder is a fixed subfolder of the public DCIM directory; mkdir below creates
		// only that last level.
		String galleryPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath()
				+ File.separator

				+ "示例工作室";

		File appDir = new File(galleryPath);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// 获取时间
		long ts = System.currentTimeMillis();
		// Milliseconds go to DATE_TAKEN, and seconds go to the name, DATE_ADDED and DATE_MODIFIED.
		// For example, ts = 12345678 gives timestamp 12345 and the name 12345.png, so two saves
		// within one second get the same name.
		long timestamp = ts / 1000;
		String imageName = timestamp + ".png";// 照片命名

		String file = galleryPath + File.separator + imageName;// 存储路径
		int picwidth = bmp.getWidth();
		int picheight = bmp.getHeight();
		ContentValues values = new ContentValues();
		ContentResolver resolver = context.getContentResolver();
		// From Android 10 the row names the folder; DATA is refused there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + appDir.getName());
		} else {
			values.put(MediaStore.Images.ImageColumns.DATA, file);
		}
		// 添加图片标题
		values.put(MediaStore.Images.ImageColumns.TITLE, imageName);
		// 添加图片显示名称
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
		// 添加图片拍摄时间
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, ts);
		// 添加图片添加时间
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timestamp);
		// 添加图片修改时间
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timestamp);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.ImageColumns.WIDTH, picwidth);
		values.put(MediaStore.Images.ImageColumns.HEIGHT, picheight);
		// The insert creates the MediaStore row from these values and returns its content Uri,
		// into which the PNG is then streamed; quality 100 has no effect for PNG because it is
		// lossless.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
		OutputStream os = null;
		try {
			os = resolver.openOutputStream(uri);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the stream even when compress or flush throws;
				// errors are only printed, so the method goes on to the size update.
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 在更新图片大小
		values.clear();
		// Size is read from the file's path only after the stream is closed, so it reflects the
		// finished write.
		File imageFile = new File(file);
		long fileSize = imageFile.length();
		values.put(MediaStore.MediaColumns.SIZE, fileSize);
		// 修改指定Uri对应的数据
		resolver.update(uri, values, null, null);

	}

	/**
	 * 设置windows 窗口
	 * 
	 * @param activity
	 */
	public static void setWindowSize(Activity activity) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;

		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape uses 3/5 of the width and 2/3 of the height, dividing before multiplying:
			// 1920x1080 gives 384*3 = 1152 by 360*2 = 720.
			wl.width = activity.getResources().getDisplayMetrics().widthPixels / 5 * 3;
			wl.height = activity.getResources().getDisplayMetrics().heightPixels / 3 * 2;
		} else {
			wl.width = activity.getResources().getDisplayMetrics().widthPixels;
			// Portrait spans the full width; the height is heightPixels/3 in integer math, then
			// times 1.3 and truncated, so 1920 gives 640*1.3 = 832.
			wl.height = (int) (activity.getResources().getDisplayMetrics().heightPixels / 3 * 1.3);
		}
		window.setAttributes(wl);
	}
	/** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue) {
	final float scale = context.getResources().getDisplayMetrics().density;
	// Adding 0.5 before the int cast rounds non-negative results to the nearest value: 10 dp at
	// density 2.75 is 27.5, plus 0.5, giving 28 px.
	return (int) (dpValue * scale + 0.5f);
	}
	/** * 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public static int px2dip(Context context, float pxValue) {
	final float scale = context.getResources().getDisplayMetrics().density;
	// The same rounding in reverse: 28 px at density 2.75 is about 10.18, plus 0.5, which casts to
	// 10 dp.
	return (int) (pxValue / scale + 0.5f);
	}

}

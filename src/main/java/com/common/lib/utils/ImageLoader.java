/*
 * Fetches an image with a plain HttpURLConnection on a new thread for each call and decodes it
 * with BitmapFactory. The bitmap then reaches the view through the activity's UI thread.
 */
package com.common.lib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from the network into an ImageView: fetched on a worker thread, set on the main
 * thread. An empty url or a failed load leaves the view as it is.
 */
public class ImageLoader {

    /**
     * Starts one unpooled thread per call; there is no cache, so the same url is fetched again
     * each time.
     */
    public static void load(final Activity activity, final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting times out after 10 s and reading after 15 s; either timeout
                    // throws and is logged below.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(15 * 1000);
                    final Bitmap bitmap;
                    // try-with-resources closes the stream, and finally disconnects whether
                    // decoding succeeds or throws.
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    // decodeStream returns null for data that is not an image; the view then keeps
                    // its old content.
                    if (bitmap != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad url, an HTTP error status or a timeout, is only
                    // logged along with the url.
                    LogUtils.e("ImageLoader", url + ": " + e);
                }
            }
        }).start();
    }

    /**
     * Same as load.
     */
    public static void loadImage(Activity activity, String url, ImageView view) {
        load(activity, url, view);
    }
}

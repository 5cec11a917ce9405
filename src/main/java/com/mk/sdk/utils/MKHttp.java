/*
 * Sends a form-encoded UTF-8 POST on a new background thread and gives the outcome to an
 * IMKHttpCallback on the main thread. First, serverUrl may rewrite the target from the manifest
 * meta-data on the calling thread. The worker thread then writes params, reads the reply with
 * readAll and parses it as JSON. Finally, a main-looper Handler delivers one of httpSucceed or
 * httpFailed. No state is shared between calls.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mk.sdk.MKSDK;
import com.mk.sdk.utils.biz.MKBizUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form POSTs to the MK server. The request runs on its own thread; the callback runs on the main
 * thread. The manifest meta-data MK_SERVER_URL, when present, takes the place of the scheme and
 * host of the URL given.
 */
public class MKHttp {

    public interface IMKHttpCallback {
        void httpSucceed(JSONObject body);

        /**
         * httpStatusCode is 0 when no response arrived, and body is null when the reply was empty
         * or not JSON.
         */
        void httpFailed(int httpStatusCode, JSONObject body);
    }

    /**
     * The rewrite runs on the calling thread, so when MK_SERVER_URL is set, a malformed url makes
     * URI.create throw to the caller before any thread starts.
     */
    public static void asyncHttpPost(final String url, final String params, final IMKHttpCallback callback) {
        final String target = serverUrl(url);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when opening, writing or reading fails, which lets httpFailed tell a
                // network error from an HTTP status.
                int status = 0;
                String text = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.getBytes(StandardCharsets.UTF_8));
                    }
                    status = connection.getResponseCode();
                    // Statuses of 400 and up make getInputStream throw, so their body is read from
                    // the error stream, which is null when the server sent none.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    text = in == null ? null : readAll(in);
                    connection.disconnect();
                } catch (Exception e) {
                    MKBizUtils.mkPrivateLogE("MKHttp " + target + " " + e);
                }
                JSONObject body = null;
                try {
                    body = text == null ? null : new JSONObject(text);
                } catch (JSONException e) {
                    MKBizUtils.mkPrivateLogE("MKHttp not JSON: " + text);
                }
                // Success needs both a 2xx status and a JSON body, so a 200 whose text is not JSON
                // goes to httpFailed with status 200 and a null body.
                final boolean succeeded = status >= 200 && status < 300 && body != null;
                final int finalStatus = status;
                final JSONObject finalBody = body;
                // Posting to the main looper lets the callback touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            callback.httpSucceed(finalBody);
                        } else {
                            callback.httpFailed(finalStatus, finalBody);
                        }
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String serverUrl(String url) {
        Context context = MKSDK.getInstance().getContext();
        // Before the SDK holds a context the meta-data cannot be read, so the url is used as
        // given.
        if (context == null) {
            return url;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String server = metaData == null ? null : metaData.getString("MK_SERVER_URL");
            if (server == null || server.isEmpty()) {
                return url;
            }
            URI uri = URI.create(url);
            // Only the path and query of url survive: a url with path /user/login and query a=1
            // becomes the MK_SERVER_URL value + "/user/login?a=1", so a trailing slash on that
            // value would give a double slash.
            return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        } catch (PackageManager.NameNotFoundException e) {
            return url;
        }
    }

    private static String readAll(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream, which ends the loop, and the try-with-resources
            // closes the stream on every path.
            while ((count = input.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

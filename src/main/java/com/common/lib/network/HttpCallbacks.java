package com.common.lib.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Receives the result of an HttpTask, on its worker thread.
 */
public interface HttpCallbacks {

    void onSeccess(HttpResult result);

    void onError(HttpResult result);

    /**
     * Reads the reply body on the worker thread and hands it to onResponseData (HTTP 200) or
     * onFailureData (status code, 0 when the request failed, with the error text) on the main
     * thread, where callers touch views and start screens.
     */
    abstract class ResponseCallback implements HttpCallbacks {

        public abstract void onResponseData(String response);

        public abstract void onFailureData(int code, String msg);

        @Override
        public void onSeccess(HttpResult result) {
            final String body;
            try {
                body = read(result.inputStream);
            } catch (IOException e) {
                result.exception = e;
                onError(result);
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onResponseData(body);
                }
            });
        }

        @Override
        public void onError(HttpResult result) {
            String text;
            try {
                text = result.errorStream != null ? read(result.errorStream) : String.valueOf(result.exception);
            } catch (IOException e) {
                text = String.valueOf(e);
            }
            final int code = result.statusCode;
            final String msg = text;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onFailureData(code, msg);
                }
            });
        }

        private static void runOnMain(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        private static String read(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}

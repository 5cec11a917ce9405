/*
 * Wraps one request in a worker thread: the constructor picks GET or POST and prepares the thread,
 * and start() launches it. GET parameters become a query string through buildUrl, and POST
 * parameters become a form-encoded body through buildQuery. The worker runs HttpRequest
 * synchronously, then calls onSeccess for status 200 and onError otherwise, both on the worker
 * thread itself.
 */
package com.common.lib.network;

import android.net.Uri;
import android.text.TextUtils;

import com.common.lib.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpTask {
    private Thread worker;

    HttpTask(String mode, String url, Map<String, String> params, Map<String, String> headers, HttpCallbacks callbacks) {
        // Any mode other than GET or POST leaves worker null, so start() does nothing and no
        // callback fires.
        switch (mode) {
            case "GET":
                startGet(url, params, headers, callbacks);
                break;
            case "POST":
                // The body argument is always null here, so the POST body comes from params alone.
                startPost(url, params, null, headers, callbacks);
                break;
        }

    }


    //-------------------------  POST  ----------------------------
    private String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            boolean isFirst = true;


            for (Map.Entry<String, String> entry : entries) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    query.append("&");
                }
                // URLEncoder form encoding turns spaces into +, and a null or empty value gives
                // key=. For example, {a=x y, b=} yields a=x+y&b=, in the map's iteration order.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return String.valueOf(query);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


    private String resolveBody(Map<String, String> params, String body) {
        // params takes priority over body, matching resolveContentType, which chooses JSON only
        // when the body string is used.
        if (params != null) {
            return buildQuery(params);
        } else if (!TextUtils.isEmpty(body)) {
            return body;
        } else {
            return null;
        }
    }

    /**
     * @param url       请求地址
     * @param params    请求参数
     * @param body      请求体
     * @param headers   请求头
     * @param callbacks 回调
     */
    private void startPost(final String url, final Map<String, String> params, final String body, final Map<String, String> headers, final HttpCallbacks callbacks) {
        //创建请求线程
        worker = new Thread(new Runnable() {
            @Override
            public void run() {

                //params 请求参数
                String content = resolveBody(params, body);

                HttpRequest httpRequest = new HttpRequest();
                // HttpRequest.post never throws, so a failure arrives here as a result with
                // statusCode 0 and an exception.
                HttpResult result = httpRequest.post(url, content, resolveContentType(params, body), headers);
                if (result.statusCode == HttpURLConnection.HTTP_OK) {
                    // Callbacks run on this worker thread, not on the main thread.
                    callbacks.onSeccess(result);
                } else {
                    callbacks.onError(result);
                }
            }
        });
    }


    //-------------------------  GET  ----------------------------
    private void startGet(final String path, final Map<String, String> params, final Map<String, String> headers, final HttpCallbacks callbacks) {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Uri.encode escapes a space as %20, unlike the + that buildQuery produces for
                // POST.
                String requestPath = buildUrl(path, params);
                HttpRequest httpRequest = new HttpRequest();
                HttpResult result = httpRequest.get(requestPath, headers);
                if (result.statusCode == HttpURLConnection.HTTP_OK) {
                    callbacks.onSeccess(result);
                } else {
                    callbacks.onError(result);
                }
            }
        });
    }


    //POST
    private String resolveContentType(Map<String, String> params, String body) {
        if (params != null) {
            // Form bodies built from params get no explicit Content-Type.
            return null;
        } else if (!TextUtils.isEmpty(body)) {
            return "application/json;charset=utf-8";
        } else {
            return null;
        }

    }


    //GET
    public String buildUrl(String url, Map<String, String> params) {
        // Appends key=value& for each entry, URL-encoded, then drops the last character. Example:
        // url h with {a=1} gives h?a=1&, then h?a=1. An empty map gives h?, then h.
        String requestUrl = url;
        if (null != params) {
            String paramStr = url + "?";
            for (String key : params.keySet()) {
                paramStr += (Uri.encode(key) + "=" + Uri.encode(params.get(key)) + "&");
            }
            requestUrl = paramStr.substring(0, paramStr.length() - 1);
        }
        LogUtils.e("path--->", requestUrl);
        return requestUrl;
    }


    void start() {
        // A Thread can be started only once, so calling start() twice throws
        // IllegalThreadStateException.
        if (worker != null) {
            worker.start();
        }
    }

}

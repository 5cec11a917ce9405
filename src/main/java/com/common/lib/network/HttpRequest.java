/*
 * Performs one blocking HTTP exchange with HttpURLConnection. openConnection sets the timeouts and
 * verb, applyHeaders copies the headers, post or get sends the request, and readResponse returns
 * the status with the matching stream. Any exception becomes a result that holds only the
 * exception, built by handleError, so callers of post and get never see a throw.
 */
package com.common.lib.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 请求接口信息
 */
class HttpRequest {
    static {
        UUID.randomUUID().toString();
    }

    /**
     * 接口请求
     *
     * @param connection 请求体
     * @return 请求结果
     * @throws IOException io 异常
     */
    private HttpResult readResponse(HttpURLConnection connection) throws IOException {
        HttpResult httpResult = new HttpResult();
        // getResponseCode sends the request if needed and blocks until the status line arrives.
        httpResult.statusCode = connection.getResponseCode();
        connection.getContentLength();
        Log.e("EightdRoughtRealRequest", "getRealResponse: -- >  " + httpResult.statusCode);
        // Only exactly 200 counts as success, so a 201 or 204 lands in errorStream. The connection
        // is left open so the caller can read whichever stream is returned, and errorStream may be
        // null when the server sent no error body.
        if (httpResult.statusCode != HttpURLConnection.HTTP_OK) {
            httpResult.errorStream = connection.getErrorStream();
        } else {
            httpResult.inputStream = connection.getInputStream();
        }
        return httpResult;
    }

    /**
     * 请求异常释放
     *
     * @param conn      链接
     * @param exception 异常
     * @return 结果
     */
    private HttpResult handleError(HttpURLConnection conn, Exception exception) {
        // conn is null when openConnection itself failed, for example on a malformed URL.
        if (conn != null) {
            conn.disconnect();
        }
        exception.printStackTrace();
        // statusCode stays 0 here, which HttpTask reports through onError.
        HttpResult httpResult = new HttpResult();
        httpResult.exception = exception;
        return httpResult;
    }

    //打开连接，设置超时与请求方式
    private HttpURLConnection openConnection(String path, String request) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // This allows 10 s to connect and 15 s per read; a timeout surfaces as an exception and
        // goes through handleError.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(15 * 1000);
        conn.setRequestMethod(request);
        return conn;
    }

    //设置 请求头
    private void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null) {
            for (String headKey : headers.keySet()) {
                conn.setRequestProperty(headKey, headers.get(headKey));
            }
        }
    }

    //请求接口数据
    HttpResult post(String url, String body, String contentType, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(url, "POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            if (!TextUtils.isEmpty(contentType)) {
                // Request properties must be set before connect(); when no content type is given,
                // the connection's default is left in place.
                conn.setRequestProperty("Content-Type", contentType);
            }
            applyHeaders(conn, headers);
            conn.connect();
            // A null or empty body writes nothing; closing the writer also closes the output
            // stream before the response is read.
            if (!TextUtils.isEmpty(body)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                writer.write(body);
                writer.close();
            }
            return readResponse(conn);
        } catch (Exception e) {
            return handleError(conn, e);
        }
    }

    //get
    HttpResult get(String url, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(url, "GET");
            conn.setDoInput(true);
            applyHeaders(conn, headers);
            Log.e("EightdRoughtRealRequest", "getData: " + conn);
            conn.connect();
            return readResponse(conn);
        } catch (Exception e) {
            return handleError(conn, e);
        }
    }
}

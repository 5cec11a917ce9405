/*
 * Holds one response: the status code, the body or error stream, or the exception.
 */
package com.common.lib.network;

import java.io.InputStream;

public class HttpResult {
    public int statusCode;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}

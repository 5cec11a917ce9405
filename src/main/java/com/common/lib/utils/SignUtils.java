/*
 * Hashes a string's UTF-8 bytes, or raw bytes, with MD5 and writes the 16-byte digest as 32
 * lower-case hex characters.
 */
package com.common.lib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures: the MD5 digest in lower-case hex.
 */
public class SignUtils {

    public static String sign(String text) {
        return sign(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sign(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x pads each byte to two digits and formats it as unsigned, so a byte of -1
                // becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

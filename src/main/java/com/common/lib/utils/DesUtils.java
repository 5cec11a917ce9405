/*
 * Decrypts Base64 text that was DES-encrypted in CBC mode with PKCS5 padding, using a key string
 * and a fixed IV built from a constant string. Any failure during decryption hands the input back
 * unchanged.
 */
package com.common.lib.utils;

import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

    private static Key buildDesKey(String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec uses only the first 8 bytes of the UTF-8 key, and fewer than 8 bytes throw
        // InvalidKeyException.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("utf-8"));
        return SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
    }

    public static String decrypt(String key, String encryData) {
        // check params
        if (key == null || key.length() < 8){
            throw new RuntimeException("加密失败，key不能小于8位");
        }
        if (encryData == null){
            return null;
        }
        try {
            Key deskey = buildDesKey(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, deskey ,iv);

            // java.util.Base64 exists only from API 26, and its MIME decoder skips line breaks in
            // the input; older devices decode with Base64Utils instead.
            if (Build.VERSION.SDK_INT >= 26){
                Log.e("GameDESUtil", "decrypt: base64 --- >   " + Base64.getMimeDecoder().decode(encryData.getBytes("utf-8")));
                return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encryData.getBytes("utf-8"))),"utf-8");
            }else {
                return new String(cipher.doFinal(Base64Utils.decode(encryData)), "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryData;
    }
}

/*
 * Static helpers for DES with Base64 text. encrypt and decrypt both get their key by
 * Base64-decoding the fixed KEY constant and passing it through toKey. initKey generates a fresh
 * random key and returns it Base64-encoded, and that key is never passed to either method.
 */
package com.mk.sdk.thirdparty;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
    public static final String ALGORITHM = "DES";
    private static final String KEY = "1234567890123456";

    public DES() {
    }

    /**
     * BASE64解密
     */
    public static byte[] decryptBASE64(String key) throws Exception {
        return Base64.decode(key, Base64.DEFAULT);
    }

    /**
     * BASE64加密
     */
    public static String encryptBASE64(byte[] key) throws Exception {
        // Android's DEFAULT flag wraps long output and adds a trailing newline; decoding skips
        // that whitespace, so the two helpers round-trip.
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * 转换密钥
     */
    private static Key toKey(byte[] key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the array and throws when fewer are given.
        DESKeySpec dks = new DESKeySpec(key);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return keyFactory.generateSecret(dks);
    }

    /**
     * 解密
     */
    public static String decrypt(String data) throws Exception {
        Key k = toKey(decryptBASE64(KEY));
        // The bare algorithm name leaves mode and padding to the provider default, so both ends
        // must use the same provider.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, k);
        return new String(cipher.doFinal(decryptBASE64(data)));
    }

    /**
     * 加密
     */
    public static String encrypt(String data) throws Exception {
        Key k = toKey(decryptBASE64(KEY));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, k);
        // getBytes here and new String in decrypt use the platform default charset, so text
        // survives a round trip only where both ends share that charset.
        return encryptBASE64(cipher.doFinal(data.getBytes()));
    }

    /**
     * 初始化密钥
     */
    public static String initKey() throws Exception {
        return initKey(null);
    }

    /**
     * 初始化密钥
     *
     * @param seed BASE64编码的随机种子,为null时不指定种子
     */
    public static String initKey(String seed) throws Exception {
        SecureRandom secureRandom;
        if (seed != null) {
            secureRandom = new SecureRandom(decryptBASE64(seed));
        } else {
            secureRandom = new SecureRandom();
        }

        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
        kg.init(secureRandom);
        SecretKey secretKey = kg.generateKey();
        return encryptBASE64(secretKey.getEncoded());
    }
}

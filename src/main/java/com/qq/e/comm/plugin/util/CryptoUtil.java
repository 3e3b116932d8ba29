/*
 * Decrypts the server's Base64 text into a UTF-8 string. Bad Base64, a wrong block length or bad
 * padding reach the caller as exceptions.
 */
package com.qq.e.comm.plugin.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/* The server's encrypted ad lists: Base64 of AES/ECB/PKCS5Padding under a fixed key */
public class CryptoUtil {

    private static final byte[] KEY = "adloader-list-k1".getBytes(StandardCharsets.UTF_8);

    public static String decrypt(String data) throws Exception {
        // A new Cipher is made on each call, so concurrent callers never share one instance.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}

/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding, passing the cipher
 * text as NO_WRAP Base64 so it fits on one line.
 */
package com.melsalia.mixsdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with the key's first 8 bytes; the cipher text is kept as Base64.
 */
public class DES {

    public static String encrypt(String data, String key) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(bytes, "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec needs at least 8 key bytes and throws InvalidKeyException for fewer; bytes
        // past the eighth are ignored.
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }
}

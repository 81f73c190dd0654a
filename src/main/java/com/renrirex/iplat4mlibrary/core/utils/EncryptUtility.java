/*
 * AES in CBC mode with PKCS5 padding for message bodies; encrypt and decrypt share one routine
 * that builds the key and the IV from the UTF-8 bytes of the given strings.
 */
package com.renrirex.iplat4mlibrary.core.utils;

import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密：AES/CBC/PKCS5Padding，密钥与向量为 16 个字符（登录后由服务端下发，默认 "0123456789abcdef"）。
 */
public class EncryptUtility {
    private static final String TAG = EncryptUtility.class.getSimpleName();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] data, String key, String vector) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key, vector);
    }

    public static byte[] decrypt(byte[] data, String key, String vector) {
        return doFinal(Cipher.DECRYPT_MODE, data, key, vector);
    }

    private static byte[] doFinal(int mode, byte[] data, String key, String vector) {
        // Null data, key or vector gives null rather than an exception.
        if (data == null || key == null || vector == null) {
            return null;
        }
        try {
            Charset utf8 = Charset.forName("utf-8");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 UTF-8 bytes and the vector exactly 16, otherwise init
            // throws and the method returns null.
            cipher.init(mode, new SecretKeySpec(key.getBytes(utf8), "AES"),
                    new IvParameterSpec(vector.getBytes(utf8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Log.e(TAG, "加解密错误：" + e);
            return null;
        }
    }
}

package com.aldelin.appcloud.h5container.ability.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5: the key is the secret's UTF-8 bytes when they are 16, 24 or 32 long, else the
 * first 16 bytes of their SHA-256. The result is Base64 without line breaks, or null on failure.
 */
public class AesUtils {

    public static String encrypt(String content, String key) {
        try {
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
                bytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(bytes), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package com.aldelin.pat.uitls;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

    private MD5Util() {
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5")
                    .digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm or charset is rethrown as an unchecked exception; a null string
            // fails earlier with a NullPointerException.
            throw new IllegalArgumentException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Huh, UTF-8 should be supported?", e);
        }
        // Each of the 16 digest bytes becomes two hex digits, 32 characters in all. Masking with
        // 0xFF turns a negative byte such as -1 into 255 (ff), and values below 0x10, e.g. 0x0a,
        // get a leading zero to give 0a.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}

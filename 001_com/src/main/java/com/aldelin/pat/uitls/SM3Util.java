/*
 * Hashes a string's UTF-8 bytes with the Bouncy Castle SM3 digest and renders the result as
 * lowercase hex. encrypt relies on byte2HexStr for the text form.
 */
package com.aldelin.pat.uitls;

import java.nio.charset.Charset;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3摘要工具类
 *
 */
public class SM3Util {


    public static String encrypt(String source) {
        SM3Digest digest = new SM3Digest();
        byte[] srcData = source.getBytes(Charset.forName("UTF-8"));
        digest.update(srcData, 0, srcData.length);
        byte[] sm3Result = new byte[digest.getDigestSize()];
        // SM3 yields 32 bytes, so the returned string is 64 hex characters.
        digest.doFinal(sm3Result, 0);
        String sm3 = byte2HexStr(sm3Result);
        return sm3;
    }


    public static String byte2HexStr(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(aB & 0xFF);
            // Single digits are padded, so 0x0A becomes "0a" and every byte takes exactly two
            // characters.
            if (hex.length() == 1) {
                sb.append("0").append(hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}

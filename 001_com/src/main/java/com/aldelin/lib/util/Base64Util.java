package com.aldelin.lib.util;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

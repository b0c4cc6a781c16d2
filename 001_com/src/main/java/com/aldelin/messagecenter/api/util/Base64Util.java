package com.aldelin.messagecenter.api.util;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {
    public static String encodeBase64(byte[] data) {
        return Base64.encodeBase64String(data);
    }

    public static byte[] decode(String data) {
        return Base64.decodeBase64(data);
    }
}

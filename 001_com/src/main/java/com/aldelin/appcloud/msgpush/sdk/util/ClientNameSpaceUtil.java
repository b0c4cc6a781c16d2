package com.aldelin.appcloud.msgpush.sdk.util;

/**
 * Client ids on the push server: the user id, prefixed with its namespace when one is set
 * ("ns" and "u1" give "ns_u1").
 */
public class ClientNameSpaceUtil {
    public static String generateClientId(String nameSpace, String userId) {
        if (nameSpace == null || nameSpace.length() == 0) {
            return userId;
        }
        return nameSpace + "_" + userId;
    }
}

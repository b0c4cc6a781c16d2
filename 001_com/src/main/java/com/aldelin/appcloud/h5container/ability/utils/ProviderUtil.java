package com.aldelin.appcloud.h5container.ability.utils;

/**
 * The FileProvider authority that the abilities share files through.
 */
public class ProviderUtil {
    private static String authorities;

    public static String getAuthorities() {
        return authorities;
    }

    public static void setAuthorities(String value) {
        authorities = value;
    }

    public static String getError() {
        return "FileProvider authorities not set";
    }
}

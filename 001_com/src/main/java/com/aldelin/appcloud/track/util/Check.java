package com.aldelin.appcloud.track.util;

import java.util.Collection;

public class Check {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isEmpty(Object[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}

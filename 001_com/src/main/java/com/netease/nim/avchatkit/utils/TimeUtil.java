package com.netease.nim.avchatkit.utils;

public class TimeUtil {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}

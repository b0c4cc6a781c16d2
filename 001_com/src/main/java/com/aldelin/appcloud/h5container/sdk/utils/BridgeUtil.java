package com.aldelin.appcloud.h5container.sdk.utils;

import android.os.Looper;

public class BridgeUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

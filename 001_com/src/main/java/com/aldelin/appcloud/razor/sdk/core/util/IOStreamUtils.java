package com.aldelin.appcloud.razor.sdk.core.util;

import java.io.Closeable;

public class IOStreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }
}

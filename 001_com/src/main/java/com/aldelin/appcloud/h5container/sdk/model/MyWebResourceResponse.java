package com.aldelin.appcloud.h5container.sdk.model;

import java.io.InputStream;

/**
 * A local file answer for an intercepted request, before it is wrapped for the system or X5
 * WebView.
 */
public class MyWebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public MyWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}

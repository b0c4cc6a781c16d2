package com.aldelin.appcloud.plugin.sdk.net;

import java.util.Map;

/**
 * One HTTP answer: its parsed body when the status was 2xx, else its raw bytes.
 */
public final class Response<T> {
    final boolean mSuccess;
    private final T body;
    private final byte[] errorBody;
    private final Map<String, String> headers;

    private Response(boolean success, T body, byte[] errorBody, Map<String, String> headers) {
        mSuccess = success;
        this.body = body;
        this.errorBody = errorBody;
        this.headers = headers;
    }

    public static <T> Response<T> success(T body, Map<String, String> headers) {
        return new Response<>(true, body, null, headers);
    }

    public static <T> Response<T> error(byte[] errorBody, Map<String, String> headers) {
        return new Response<>(false, null, errorBody, headers);
    }

    public T body() {
        return body;
    }

    public byte[] errorBody() {
        return errorBody;
    }

    public Map<String, String> headers() {
        return headers;
    }
}

package com.aldelin.appcloud.plugin.sdk.net;

import java.util.Map;

/**
 * Builds a Request.
 */
class RequestWrapper {
    Request wrap(Request.Method method, String url, Object params, Map<String, String> headers, String contentType) {
        Request request = new Request();
        request.mMethod = method;
        request.mUrl = url;
        request.mParams = params;
        request.mHeaders = headers;
        request.mContentType = contentType;
        return request;
    }
}

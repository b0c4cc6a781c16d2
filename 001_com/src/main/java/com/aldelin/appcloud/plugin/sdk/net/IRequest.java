package com.aldelin.appcloud.plugin.sdk.net;

import java.util.Map;

/**
 * Sends params as JSON (or as given) and parses the answer into the listener's type.
 */
public interface IRequest {
    <T> void request(String url, Object params, IResponseListener<T> listener);

    <T> void request(String url, Object params, String contentType, IResponseListener<T> listener);

    <T> void request(Request.Method method, String url, Object params, IResponseListener<T> listener);

    <T> void request(Request.Method method, String url, Object params, Map<String, String> headers, IResponseListener<T> listener);

    <T> void request(Request.Method method, String url, Object params, Map<String, String> headers, String contentType, IResponseListener<T> listener);
}

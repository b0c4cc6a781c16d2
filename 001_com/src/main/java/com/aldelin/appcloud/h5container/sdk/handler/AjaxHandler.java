package com.aldelin.appcloud.h5container.sdk.handler;

import com.aldelin.appcloud.h5container.sdk.webview.dsbridge.CompletionHandler;

import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs an HTTP request for the page (free of the page's cross-origin limits). The request is
 * {url, method, headers, data, contentType}; the answer is {statusCode, responseText, headers}, with
 * statusCode 0 and the error in responseText when no answer came.
 */
public class AjaxHandler {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void onAjaxRequest(final JSONObject requestData, final CompletionHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.complete(request(requestData).toString());
            }
        }, "h5-ajax").start();
    }

    static JSONObject request(JSONObject requestData) {
        JSONObject result = new JSONObject();
        try {
            String method = requestData.optString("method", "GET").toUpperCase();
            Request.Builder builder = new Request.Builder().url(requestData.getString("url"));
            JSONObject headers = requestData.optJSONObject("headers");
            if (headers != null) {
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    builder.header(key, headers.getString(key));
                }
            }
            RequestBody body = null;
            if (!method.equals("GET") && !method.equals("HEAD")) {
                String contentType = requestData.optString("contentType", "application/x-www-form-urlencoded");
                body = RequestBody.create(MediaType.parse(contentType), requestData.optString("data", ""));
            }
            builder.method(method, body);
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                result.put("statusCode", response.code());
                result.put("responseText", response.body() == null ? "" : response.body().string());
                JSONObject responseHeaders = new JSONObject();
                for (String name : response.headers().names()) {
                    responseHeaders.put(name, response.header(name));
                }
                result.put("headers", responseHeaders);
            }
        } catch (Exception e) {
            try {
                result.put("statusCode", 0);
                result.put("responseText", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
                // the keys are plain strings
            }
        }
        return result;
    }
}

/*
 * Stand-in for OkGo's GET request (com.lzy.okgo, not served): sends the common headers and params
 * with the client OkGo holds, retries as set, and reports through the callback on the main thread.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public void execute(final Callback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        HttpParams params = okGo.getCommonParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        HttpHeaders headers = okGo.getCommonHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        }
        final Request request = builder.build();
        new Thread(() -> {
            Throwable error = null;
            for (int attempt = 0; attempt <= okGo.getRetryCount(); attempt++) {
                Call call = okGo.getOkHttpClient().newCall(request);
                try (okhttp3.Response raw = call.execute()) {
                    T body = callback.convertResponse(raw);
                    Response<T> response = new Response<>(body, null, raw);
                    HttpUtils.runOnUiThread(() -> callback.onSuccess(response));
                    return;
                } catch (IOException e) {
                    error = e;
                } catch (Throwable e) {
                    error = e;
                    break;
                }
            }
            Response<T> response = new Response<>(null, error, null);
            HttpUtils.runOnUiThread(() -> callback.onError(response));
        }, "OkGo-get").start();
    }
}

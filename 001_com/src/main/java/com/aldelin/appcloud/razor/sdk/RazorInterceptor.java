package com.aldelin.appcloud.razor.sdk;

import com.aldelin.appcloud.razor.sdk.core.util.LogX;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs every razor request and the status it gets.
 */
public class RazorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        LogX.d("razor_debug", "RazorInterceptor", request.url() + " -> " + response.code());
        return response;
    }
}

/*
 * OkHttp interceptor that rewrites each outgoing request before passing it down the chain. It
 * copies the request's headers and adds an "auth" header of "bearer " plus the stored access
 * token, when one exists. It also appends isMobile=true to the query string.
 */
package com.aldelin.pat.mvp.http;

import android.text.TextUtils;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GlobalParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder builder = oldRequest.newBuilder();
        Headers.Builder headerBuilder = oldRequest.headers().newBuilder();
        String Token = UserRepository.getAccessToken();
        if (Token != null && !TextUtils.isEmpty(Token)) {
            headerBuilder.add("auth", "bearer " + Token);
        }
        builder.headers(headerBuilder.build());
        // addQueryParameter appends, so a URL that already has isMobile ends up with the parameter
        // twice. Likewise, headerBuilder.add keeps any existing auth header alongside the new one.
        HttpUrl.Builder authorizeUrlBuilder = oldRequest.url().newBuilder().addQueryParameter("isMobile", "true");
        Request newRequest = builder.url(authorizeUrlBuilder.build()).build();
        return chain.proceed(newRequest);
    }
}

package com.netease.nim.avchatkit.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the app's room API at the configured base URL.
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    private String baseUrl;
    private boolean debuggable;
    private Retrofit retrofit;

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public synchronized NetworkClient configBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = null;
        return this;
    }

    public NetworkClient configDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /** Needs configBaseUrl first. */
    public synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            if (baseUrl == null) {
                throw new IllegalStateException("NetworkClient: configBaseUrl was not called");
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}

/*
 * Keeps one lazily built Retrofit for the default API base URL, plus a cache of Retrofit instances
 * keyed by other base URLs. All of them share the OkGo HTTP client, the RxJava2 call adapter and
 * the API Gson converter. The process-wide instance comes from getInstance, and destroyInstance
 * drops it, so the next getInstance starts with empty caches.
 */
package com.aldelin.android.lib.kernel.network.retrofit;

import com.lzy.okgo.OkGo;
import com.aldelin.android.lib.kernel.network.retrofit.convert.ApiGsonConverterFactory;
import com.aldelin.android.lib.kernel.util.Preconditions;
import com.aldelin.android.lib.network.TQNetwork;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 用于管理网络请求Service接口对象的统一创建和释放，旨在简化Service接口对象的创建逻辑。
 */

public final class RetrofitServiceManager {

    private Retrofit mRetrofit;
    /**
     * volatile is what makes the double-checked locking in getInstance work, so other threads
     * never see a partly built instance.
     */
    private volatile static RetrofitServiceManager INSTANCE = null;
    private Map<String, Retrofit> retrofitMap;

    private RetrofitServiceManager() {
        retrofitMap = new HashMap<>();
    }

    public static RetrofitServiceManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitServiceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetrofitServiceManager();
                }
            }
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            // The default base URL is read only on first use; a later change is not picked up
            // until the instance is destroyed and recreated.
            mRetrofit = newRetrofit(TQNetwork.getApiBaseUrl());
        }
        return mRetrofit;
    }

    public Retrofit getRetrofit(String baseUrl) {
        Preconditions.checkNotNull(baseUrl);
        Retrofit mRetrofit = null;
        // Each distinct URL string gets its own Retrofit, built on first request and reused
        // afterwards, so strings that differ only by a trailing slash become separate entries.
        if (retrofitMap.containsKey(baseUrl)) {
            mRetrofit = retrofitMap.get(baseUrl);
        }

        if (mRetrofit == null) {
            mRetrofit = newRetrofit(baseUrl);
            retrofitMap.put(baseUrl, mRetrofit);
        }

        return mRetrofit;
    }

    public static Retrofit newRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiGsonConverterFactory.create())
                .client(OkGo.getInstance().getOkHttpClient())
                .build();
    }


}

/*
 * Hands out dynamic proxies for Retrofit service interfaces. Each call on a proxy looks up a
 * Retrofit for the stored base URL, creates the real service and forwards the call to the method
 * with the same name on it. Methods returning Observable or Single are wrapped in defer, so the
 * lookup waits until the stream is subscribed; any other return type is looked up and invoked at
 * once. A null or empty base URL selects RetrofitServiceManager's shared default Retrofit; any
 * other URL selects its per-URL instance.
 */
package com.aldelin.android.lib.kernel.network.retrofit;

import android.text.TextUtils;

import com.aldelin.android.lib.kernel.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import retrofit2.Retrofit;

/**
 * API调用封装
 *
 */

public final class ApiCaller {


    private ApiCaller() {
        
    }

    public static <T> T getApi(String baseUrl, Class<T> clz) {
        return obtainRetrofitService(baseUrl, clz);
    }

    public static <T> T getApi(Class<T> clz) {
        return obtainRetrofitService(null, clz);
    }

    private static Retrofit getRetrofit(String baseUrl) {
        // Empty counts the same as null, so getApi("", clz) also uses the default instance.
        if (TextUtils.isEmpty(baseUrl)) {
            return RetrofitServiceManager.getInstance().getRetrofit();
        }
        return RetrofitServiceManager.getInstance().getRetrofit(baseUrl);
    }



    /**
     * The lock covers only proxy creation; the Retrofit lookups run later, inside each proxied
     * call, outside this lock.
     */
    public static synchronized <T> T obtainRetrofitService(final String baseUrl, Class<T> serviceClass) {
        return createWrapperService(baseUrl, serviceClass);
    }

    private static <T> T createWrapperService(final String baseUrl, final Class<T> serviceClass) {
        Preconditions.checkNotNull(serviceClass, "serviceClass == null");
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader()
                , new Class<?>[]{serviceClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        // The return type is compared by exact class, so every other type,
                        // Flowable and Maybe included, takes the direct-call path below.
                        if (method.getReturnType() == Observable.class) {
                            // Because of defer, the Retrofit lookup and service creation run again
                            // for each subscription, against whatever Retrofit the manager holds
                            // at that moment.
                            return Observable.defer(() -> {
                                T service = getRetrofitService(baseUrl, serviceClass);
                                return (Observable<?>) getRetrofitMethod(service, method).invoke(service, args);

                            });
                        } else if (method.getReturnType() == Single.class) {
                            return Single.defer(() -> {
                                T service = getRetrofitService(baseUrl, serviceClass);
                                return (Single<?>) getRetrofitMethod(service, method).invoke(service, args);

                            });
                        }

                        T service = getRetrofitService(baseUrl, serviceClass);
                        return getRetrofitMethod(service, method).invoke(service, args);
                    }
                });
    }

    private static <T> T getRetrofitService(String baseUrl, Class<T> serviceClass) {
        return getRetrofit(baseUrl).create(serviceClass);
    }

    private static <T> Method getRetrofitMethod(T service, Method method) throws NoSuchMethodException {
        // The method is resolved again on the created service's class by name and parameter types;
        // if nothing matches, NoSuchMethodException propagates to the caller.
        return service.getClass().getMethod(method.getName(), method.getParameterTypes());
    }


}

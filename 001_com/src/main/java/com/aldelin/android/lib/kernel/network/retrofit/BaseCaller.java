/*
 * Base for caller classes that lazily create and cache an API proxy, taking the interface type
 * from the generic argument where a subclass extends BaseCaller directly.
 */
package com.aldelin.android.lib.kernel.network.retrofit;

import com.aldelin.android.lib.kernel.util.ClassUtil;

/**
 * API调用基类
 */

public class BaseCaller<T> {


    private T api;
    private String baseUrl;


    public BaseCaller() {

    }

    public BaseCaller(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    public T getApi() {
        if (api == null) {
            // Only null selects the default Retrofit here. Once api is cached, later setBaseUrl
            // calls no longer affect it.
            if (baseUrl != null)
                api = ApiCaller.getApi(baseUrl, ClassUtil.getSuperClassGenricType(getTargetClass(getClass()), 0));
            else
                api = ApiCaller.getApi(ClassUtil.getSuperClassGenricType(getTargetClass(getClass()), 0));
        }
        return api;
    }


    private Class getTargetClass(Class clz) {
        // Walks up the hierarchy to the class whose direct superclass is BaseCaller, because that
        // class's generic superclass carries the API type.
        if (clz.getSuperclass() == BaseCaller.class) {
            return clz;
        }

        return getTargetClass(clz.getSuperclass());
    }


}

/*
 * Gives interactors automatic API wiring. While the base constructor runs, each field declared
 * directly on the runtime subclass and annotated with @Api is filled with the API object ApiCaller
 * returns for the field's type. Fields inherited from intermediate classes are not scanned.
 */
package com.aldelin.android.mvp;

import android.util.Log;

import com.aldelin.android.lib.kernel.network.retrofit.ApiCaller;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;

import java.lang.reflect.Field;

/**
 * 自动化配置api
 */
public class BaseInteractor {
    public BaseInteractor() {
        // Runs before subclass field initializers, so an @Api field that has its own initializer
        // is overwritten after injection.
        initAnnotationApi();
    }

    protected void initAnnotationApi() {
        Field[] fields = getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                Api api = f.getAnnotation(Api.class);
                if (api != null) {
                    try {
                        f.setAccessible(true);
                        // The field's declared type is the key passed to ApiCaller.
                        f.set(this, ApiCaller.getApi(f.getType()));
                    } catch (Exception e) {
                        // The failure is logged and the field keeps its default value, usually
                        // null.
                        Log.e("BaseInteractor", "catch error when init Api", e);
                    }
                }
            }
        }
    }

    /**
     * 根据接口获取一个api
     * @param tClass
     * @param <T>
     * @return
     */
    public <T> T getApi(Class<T> tClass){
        return ApiCaller.getApi(tClass);
    }
    public <T> T getApi(String baseUrl, Class<T> tClass){
        return ApiCaller.getApi(baseUrl, tClass);
    }
}

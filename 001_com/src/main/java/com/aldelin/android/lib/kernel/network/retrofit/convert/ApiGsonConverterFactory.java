package com.aldelin.android.lib.kernel.network.retrofit.convert;

import com.aldelin.android.lib.kernel.network.retrofit.support.POJO;
import com.aldelin.android.lib.kernel.network.retrofit.support.PojoAdapterProxy;
import com.aldelin.android.lib.kernel.network.retrofit.support.SkipApiConvert;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应转换工厂：把接口响应经 TQKernel 的转换器拆成 ApiResponse，再用 Gson 读出 data。
 * 方法上的 {@link POJO} 只取 data 中的一个字段，{@link SkipApiConvert} 让 String 原样返回。
 */
public final class ApiGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private ApiGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ApiGsonConverterFactory create() {
        return create(new Gson());
    }

    public static ApiGsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new ApiGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        boolean skipApiConvert = false;
        for (Annotation annotation : annotations) {
            if (annotation instanceof POJO) {
                adapter = PojoAdapterProxy.create(adapter, (POJO) annotation, gson);
            } else if (annotation instanceof SkipApiConvert) {
                skipApiConvert = true;
            }
        }
        return new ApiGsonResponseBodyConverter<>(gson, adapter, skipApiConvert);
    }
}

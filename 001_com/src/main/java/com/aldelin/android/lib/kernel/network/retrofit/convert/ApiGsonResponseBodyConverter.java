/*
 * Converts an HTTP response body into the requested type through the API response envelope. The
 * raw string first passes the registered string hooks, which may throw or swap in a replacement
 * body. Registered converters then map the JSON onto an ApiResponse, and the ApiResponse data
 * string is finally parsed by the Gson adapter. A ResponseBody result is returned untouched, and
 * with skipApiConvert a String result gets the raw text. An invalid code or a parse failure
 * surfaces as an ApiException.
 */
package com.aldelin.android.lib.kernel.network.retrofit.convert;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.stream.JsonReader;
import com.aldelin.android.lib.kernel.TQKernel;
import com.aldelin.android.lib.kernel.network.protocol.ApiCodeSet;
import com.aldelin.android.lib.kernel.network.protocol.ApiException;
import com.aldelin.android.lib.kernel.network.protocol.ApiResponse;
import com.aldelin.android.lib.kernel.network.retrofit.interceptor.ApiStringResponseHook;
import com.aldelin.android.lib.kernel.network.retrofit.interceptor.IApiResponseConverter;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

/**
 * Gson适配
 */
final class ApiGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final boolean skipApiConvert;


    ApiGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        skipApiConvert = false;
    }

    ApiGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean skipApiConvert) {
        this.gson = gson;
        this.adapter = adapter;
        this.skipApiConvert = skipApiConvert;
    }


    @Override
    public T convert(ResponseBody value) throws IOException {
        // The target type is read from the adapter class's generic superclass, so the adapter's
        // class must extend a parameterized type, otherwise getSuperclassTypeParameter throws.
        Type type = getSuperclassTypeParameter(adapter.getClass());
        if (type == ResponseBody.class) {
            return (T) value;
        }


        // A body can be read only once, so it is buffered into a string and closed here, and
        // everything after this works on that string.
        String responsStr = value.string();
        Util.closeQuietly(value);

        if (skipApiConvert) {
            if (type == String.class) {
                return (T) responsStr;
            } else {
                // For any type other than String the flag is only logged, and conversion continues
                // through the normal envelope path.
                Log.e("TQKernel", "skipApiConvert 仅能用在Observable<String>");
            }
        }

        ApiResponse apiResponse = convertFromResponse(responsStr);
        JsonReader jsonReader = null;
        try {
            jsonReader = gson.newJsonReader(new StringReader(apiResponse.getData()));

            // Lenient mode lets non-strict data, such as a bare unquoted string, still be read by
            // the adapter.
            jsonReader.setLenient(true);

            return adapter.read(jsonReader);
        } catch ( Exception e) {
            // Any failure in this block, including a null data string, is rethrown with the
            // envelope code and the whole raw body in the message.
            throw new ApiException(apiResponse.getCode(), "数据解析出错:" + responsStr, e);
        } finally {
            Util.closeQuietly(jsonReader);
        }
    }


    private ApiResponse convertFromResponse(String response) {
        ApiResponse apiResponse = new ApiResponse();
        if (!TextUtils.isEmpty(response)) {
            // Only the first hook whose target equals the whole body is applied. A matching hook
            // with flag 0 still ends the loop without changing anything.
            Iterator<ApiStringResponseHook> iterator = TQKernel.getApiStringResponseHook().iterator();
            while (iterator.hasNext()) {
                ApiStringResponseHook hook = iterator.next();
                if (!hook.getTarget().equals(response)) {
                    continue;
                }

                // 1: 直接抛出异常, 2: 替换response
                if (hook.getFlag() == 1) {
                    throw new ApiException(hook.getCode(), hook.getMessage());
                } else if (hook.getFlag() == 2) {
                    response = hook.getResponse();
                }

                break;
            }


            try {
                // A body that fastjson cannot parse as an object lands in the catch below and is
                // passed through as data with CODE_OK.
                JSONObject jsonObj = JSON.parseObject(response);
                apiResponse.setIsJson(true);
                boolean isConverted = false;
                if (TQKernel.getApiResponseConverters() != null) {
                    for ( IApiResponseConverter convert : TQKernel.getApiResponseConverters()) {
                        try {
                            // Converters are tried in order and the first one returning true wins;
                            // a converter that throws is logged and skipped.
                            if (convert.convert(jsonObj, apiResponse)) {
                                isConverted = true;
                                break;
                            }
                        } catch ( Exception e) {
                            Log.e("TQKernel", e.getMessage(), e);
                        }
                    }
                }
                // With no matching converter, the whole body becomes the data with CODE_OK, so
                // plain JSON without an envelope still deserializes.
                if (!isConverted) {
                    apiResponse.setData(response);
                    apiResponse.setCode(ApiCodeSet.CODE_OK);
                }
            } catch ( Exception e) {//转换数据失败不处理
                apiResponse.setData(response);
                apiResponse.setCode(ApiCodeSet.CODE_OK);
            }

        } else {
            // An empty body gets CODE_NULL_RESPONSE and no data before the validity check below.
            apiResponse.setCode(ApiCodeSet.CODE_NULL_RESPONSE);
        }

        if (apiResponse.isCodeInvalid()) {

            String errorMsg;
            if (!TextUtils.isEmpty(apiResponse.getMsg())) {
                errorMsg = apiResponse.getMsg();
                // The check ignores case, so a low-level message such as "Failed to connect" or
                // "JSON parse error" is replaced by the CODE_DEFAULT_ERROR text.
                if (errorMsg.toLowerCase().startsWith("unable to")
                        || errorMsg.toLowerCase().startsWith("failed to")
                        || errorMsg.toLowerCase().startsWith("json")) {
                    errorMsg = ApiCodeSet.findErrorMessageByCode(ApiCodeSet.CODE_DEFAULT_ERROR);
                }
            } else {
                // With no message from the server, the text is looked up from the code.
                errorMsg = ApiCodeSet.findErrorMessageByCode(apiResponse.getCode());
            }

            // The response attached here is the string after any hook replacement.
            throw new ApiException(apiResponse.getCode(), errorMsg, response);
        }


        return apiResponse;
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument is used. It is canonicalized so the == checks against
        // String.class and ResponseBody.class can match.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

}

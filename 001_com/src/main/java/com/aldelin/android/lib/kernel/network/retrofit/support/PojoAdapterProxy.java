/*
 * Wraps a Gson TypeAdapter so that reading first pulls out the member named by a POJO annotation's
 * value, and only then lets the wrapped adapter parse that member; writing passes straight
 * through. create and the constructor only store the adapter, the annotation and the Gson
 * instance. read takes one of two paths, chosen by whether the wrapped adapter is Gson's internal
 * map adapter.
 */
package com.aldelin.android.lib.kernel.network.retrofit.support;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import okhttp3.internal.Util;

/**
 * POJO对应的TypeAdapter
 * @param <T>
 */
public class PojoAdapterProxy<T> extends TypeAdapter<T> {

    private TypeAdapter<T> delegateTypeAdapter;

    private POJO          pojo;
    private Gson          gson;

    public static <T> PojoAdapterProxy<T> create(TypeAdapter<T> adapter, POJO pojo, Gson gson) {
        return new PojoAdapterProxy<>(adapter, pojo, gson);
    }

    public PojoAdapterProxy(TypeAdapter<T> adapter, POJO pojo, Gson gson) {
        this.delegateTypeAdapter = adapter;
        this.pojo = pojo;
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegateTypeAdapter.write(out, value);
    }

    // Map类型的委托直接读取后取出对应字段，其余先解析为JSONObject再提取该字段交给委托解析
    @Override
    public T read(JsonReader in) throws IOException {
        T data;
        // The check compares class names because the map adapter is a nested class in Gson's
        // internal package. On this path the whole body is read as a map and the key is looked up
        // afterwards, so an absent key gives null.
        if (delegateTypeAdapter.getClass().getName().equals("com.google.gson.internal.bind.MapTypeAdapterFactory$Adapter")) {
            data = delegateTypeAdapter.read(in);
            Util.closeQuietly(in);

            if (data instanceof Map) {
                return (T) ((Map) data).get(pojo.value());
            }
            return data;
        }

        // For any other adapter, the body is first read into a fastjson JSONObject through
        // whatever adapter this Gson instance supplies for that class.
        TypeAdapter<JSONObject> jsonObjectAdapter = gson.getAdapter(JSONObject.class);
        JSONObject jsonObject = jsonObjectAdapter.read(in);
        Util.closeQuietly(in);

        // A missing key returns null without calling the delegate.
        if (!jsonObject.containsKey(pojo.value())) {
            return null;
        }

        String text;

        // A nested object is re-serialized to JSON text, and any other value uses its string form;
        // for example, the key value 5 becomes the text 5.
        if (jsonObject.get(pojo.value()) instanceof Map) {
            text = jsonObject.getJSONObject(pojo.value()).toJSONString();
        } else {
            text = jsonObject.getString(pojo.value());
        }

        StringReader reader = new StringReader(text);
        JsonReader newJsonReader = gson.newJsonReader(reader);
        // Lenient mode lets the delegate accept a top-level primitive or an unquoted string from
        // that extracted text.
        newJsonReader.setLenient(true);
        data = delegateTypeAdapter.read(newJsonReader);
        Util.closeQuietly(newJsonReader);
        return data;
    }
}

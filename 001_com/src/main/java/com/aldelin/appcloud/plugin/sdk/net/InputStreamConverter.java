package com.aldelin.appcloud.plugin.sdk.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Parses a JSON body with gson.
 */
final class InputStreamConverter<T> implements IConverter<URLConnectionInfo, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    InputStreamConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(URLConnectionInfo info) throws IOException {
        try {
            return adapter.read(gson.newJsonReader(new InputStreamReader(info.getInputStream(), Charset.forName("UTF-8"))));
        } finally {
            info.closeInputStream();
        }
    }
}

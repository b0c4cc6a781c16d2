package com.aldelin.appcloud.plugin.sdk.net;

import java.lang.reflect.Type;

/**
 * Hands out a fresh response generator for the answer type.
 */
class ReflectUtil<T> {
    private final Type type;

    ReflectUtil(Type type) {
        this.type = type;
    }

    IResponseGenerator<T> newGenerator(IResponseGenerator<T> generator) {
        return generator.newInstance();
    }
}
